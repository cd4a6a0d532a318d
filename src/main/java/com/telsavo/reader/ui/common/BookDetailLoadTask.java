/*
 * Fetches the book's latest record on a background thread, then on the UI thread replaces the
 * activity's book, shows its update time and description, and starts the catalogue load through
 * startInfoTask.
 */
package com.telsavo.reader.ui.common;

import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.TimeUtils;

import app.net.api.ReaderApi;

/**
 * 打开详情页时读取最新的书籍信息（更新时间、简介），再读取目录
 */
class BookDetailLoadTask extends Thread {
    private final ActivityBookDetail activity;

    BookDetailLoadTask(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ZHResponse<BookBean> response = ReaderApi.getBookById(activity.bookBean.getBookId(), null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null, non-200 or empty response leaves the old book and its views as they
                // were, but the catalogue load below still starts.
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    activity.bookBean = response.getResult();
                    activity.updateTimeView.setText(TimeUtils.formatTime(activity.bookBean.getUpdateTime()));
                    activity.briefView.setText(activity.bookBean.getDescription());
                }
                activity.startInfoTask();
            }
        });
    }
}
