/*
 * Loads the book's chapter list on a background thread, stores the list and the summed price in
 * the activity, then shows the last chapter's name on the UI thread. loadChapters is static so
 * that ChapterCheckTask can run the same load on its own thread.
 */
package com.telsavo.reader.ui.common;

import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.List;

/**
 * 读取书籍目录：保存章节列表、未购买VIP章节的总价，并显示最新章节
 */
class BookInfoTask extends Thread {
    private final ActivityBookDetail activity;

    BookInfoTask(ActivityBookDetail activity) {
        this.activity = activity;
    }

    /**
     * Reads the catalogue into the activity on this thread; false when it could not be read.
     */
    static boolean loadChapters(ActivityBookDetail activity) {
        try {
            ZHResponse<List<ChapterBean>> response = activity.downloader.getChapterList(activity.bookBean.getBookId());
            if (response.getCode() != 200 || response.getResult() == null) return false;
            double price = 0;
            for (ChapterBean chapter : response.getResult()) {
                // Adds the price of each chapter whose vip flag is 1 and whose status is not 1;
                // for example, three such chapters priced 5, 5 and 10 give 20.
                if (chapter.getVip() == 1 && chapter.getStatus() != 1) price += chapter.getPrice();
            }
            // These fields are assigned only after a good response, so a failed load keeps the
            // earlier list and price.
            activity.chapters = response.getResult();
            activity.price = price;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void run() {
        // An empty list has no last chapter to show, so the view is left unchanged.
        if (!loadChapters(activity) || activity.chapters.isEmpty()) return;
        final String newest = activity.chapters.get(activity.chapters.size() - 1).getName();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.newestChapterView.setText(newest);
            }
        });
    }
}
