/*
 * Without a login, a tap sets loginPending and shows the login prompt. With a login, it starts the
 * chapter check unless a download is already running.
 */
package com.telsavo.reader.ui.common;

import android.view.View;

import com.telsavo.reader.model.RunTimeAccount;

/**
 * 下载按钮：未登录时先登录，否则查询章节后给出下载选项
 */
class BookDetailDownloadClickListener implements View.OnClickListener {
    private final ActivityBookDetail activity;

    BookDetailDownloadClickListener(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!RunTimeAccount.getInstance(activity).hasLogin()) {
            activity.loginPending = true;
            activity.showLoginRequired();
            return;
        }
        // A tap while downloadInProgress is set does nothing.
        if (activity.downloadInProgress) return;
        activity.startChapterCheck();
    }
}
