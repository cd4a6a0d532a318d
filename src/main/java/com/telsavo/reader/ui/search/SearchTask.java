package com.telsavo.reader.ui.search;

import android.os.AsyncTask;

import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.List;

/**
 * Fetches one page of ActivitySearch's keyword. Keyword and page are read when the task is made.
 * The view flipper shows 0 the list, 1 loading, 2 the empty tip, 3 the retry view; only page 1
 * changes it, later pages only grow the list.
 */
class SearchTask extends AsyncTask<Void, Void, ZHResponse<List<BookBean>>> {

    private final ActivitySearch activity;
    private final String keyword;
    private final int page;

    SearchTask(ActivitySearch activity) {
        this.activity = activity;
        this.keyword = activity.keyword;
        this.page = activity.page;
    }

    @Override
    protected void onPreExecute() {
        if (page == 1) {
            activity.viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected ZHResponse<List<BookBean>> doInBackground(Void... voids) {
        try {
            return activity.downloader.searchBooks(keyword, page);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ZHResponse<List<BookBean>> response) {
        if (activity.isFinishing()) {
            return;
        }
        boolean ok = response != null && response.getCode() == 200;
        List<BookBean> result = ok ? response.getResult() : null;
        if (page == 1) {
            activity.listView.completeRefresh();
            if (!ok) {
                activity.viewFlipper.setDisplayedChild(3);
                return;
            }
            activity.books.clear();
            if (result != null) {
                activity.books.addAll(result);
            }
            activity.adapter.notifyDataSetChanged();
            activity.listView.setFooterExhausted(activity.books.isEmpty());
            activity.listView.setSelection(0);
            activity.viewFlipper.setDisplayedChild(activity.books.isEmpty() ? 2 : 0);
        } else if (!ok) {
            // The failed page is asked for again on the next load.
            activity.page--;
            activity.listView.cancelRefresh();
        } else {
            if (result == null || result.isEmpty()) {
                activity.listView.setFooterExhausted(true);
            } else {
                activity.books.addAll(result);
                activity.adapter.notifyDataSetChanged();
            }
            activity.listView.completeRefresh();
        }
    }
}
