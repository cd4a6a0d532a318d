/*
 * Runs the chapter-list request for ActivityBuyChapter off the main thread. onPreExecute shows
 * loading, doInBackground asks the activity's downloader for its bookId, and onPostExecute either
 * shows the retry row or fills the activity's shared chapters list.
 */
package com.telsavo.reader.ui.buy;

import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.List;

import app.util4.ZhAsyncTask;

/**
 * Loads the book's chapters from the server into the list with nothing selected; a failed load
 * shows the retry row.
 */
class LoadChaptersTask extends ZhAsyncTask<Void, Void, List<ChapterBean>> {
    private final ActivityBuyChapter activity;

    LoadChaptersTask(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.showLoading();
    }

    @Override
    public List<ChapterBean> doInBackground(Void... params) {
        try {
            ZHResponse<List<ChapterBean>> response = activity.downloader.getChapterList(activity.bookId);
            // Only a non-null reply with code 200 yields a list. Any other code or an exception
            // falls through to null, and so does a 200 reply whose result is null; onPostExecute
            // turns all of these into the retry row.
            if (response != null && response.getCode() == 200) {
                return response.getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(List<ChapterBean> result) {
        if (result == null) {
            activity.showRetry();
            return;
        }
        // Clear followed by addAll replaces the contents in place, so the activity keeps the same
        // list instance.
        activity.chapters.clear();
        activity.chapters.addAll(result);
        activity.clearSelection();
        activity.showChapterList();
    }
}
