/*
 * Listens to DirManager catalogue events and acts only for the book ActivityBookDetail shows. UI
 * work goes through runOnUiThread so it runs on the main thread whatever thread calls back. Start
 * enables reading and reloads info; finish only removes the progress dialog.
 */
package com.telsavo.reader.ui.common;

import android.os.Bundle;

import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.utils.ViewUtils;

/**
 * When the catalogue of the shown book has arrived, the book can be read: the progress dialog
 * goes and the chapter list is read again.
 */
class BookDetailDirListener implements DirManager.ChapterDownloadListener {
    private final ActivityBookDetail activity;

    BookDetailDirListener(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onChapterStarted(Bundle resultData) {
        // Events for other books are ignored. A Bundle without bookId reads as 0 and matches only
        // a book whose id is 0.
        if (resultData.getInt("bookId", 0) != activity.bookBean.getBookId()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check keeps dismiss from being called on a dialog that is not
                // shown.
                if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                ViewUtils.setEnabled(activity.readButton, true);
                activity.startInfoTask();
            }
        });
    }

    @Override
    public void onChapterFinished(Bundle resultData) {
        if (resultData.getInt("bookId", 0) != activity.bookBean.getBookId()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the progress dialog is handled here; the read button and the info reload
                // are handled on start.
                if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
            }
        });
    }
}
