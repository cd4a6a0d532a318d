/*
 * Forwards a click on a RetryImageView's retry control to that view's retry listener.
 */
package com.telsavo.reader.view;

import android.view.View;

/** RetryImageView 重试按钮的点击监听，把点击交给视图上设置的重试回调 */
class RetryImageClickListener implements View.OnClickListener {
    private final RetryImageView view;

    RetryImageClickListener(RetryImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Read at each click, so a listener set later still applies.
        if (view.retryListener != null) {
            view.retryListener.onRetry();
        }
    }
}
