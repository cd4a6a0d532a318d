/*
 * DownloadJob listener for ActivityBookDetail. View changes go through runOnUiThread, while the
 * downloadInProgress flag is written directly on the calling thread. Start disables the download
 * button and shows the downloading text. Cancel and finish clear the flag, and finish also enables
 * reading.
 */
package com.telsavo.reader.ui.common;

import com.telsavo.reader.R;
import com.telsavo.reader.utils.ViewUtils;

import app.download.DownloadJob;

/**
 * Follows the chapter download of the shown book; the job may report off the main thread.
 */
class BookDetailDownloadListener implements DownloadJob.BatchStateListener {
    private final ActivityBookDetail activity;

    BookDetailDownloadListener(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onBatchStart(int jobId, int batchId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setEnabled(activity.downloadButton, false);
                activity.downloadButton.setText(activity.getString(R.string.book_is_downloading));
            }
        });
    }

    @Override
    public void onBatchTaskCancelled(int jobId, int batchId) {
        // Cancel clears the flag without touching either button.
        activity.downloadInProgress = false;
    }

    @Override
    public void onFinish(int jobId) {
        activity.downloadInProgress = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                ViewUtils.setEnabled(activity.readButton, true);
                // After finishing, the download button stays disabled and shows the downloaded
                // text.
                ViewUtils.setEnabled(activity.downloadButton, false);
                activity.downloadButton.setText(activity.getString(R.string.book_downloaded));
            }
        });
    }
}
