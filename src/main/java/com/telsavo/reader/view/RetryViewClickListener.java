/*
 * Forwards a click to the retry callback held by its RetryView, if any.
 */
package com.telsavo.reader.view;

import android.view.View;

/** RetryView 重试按钮的点击监听 */
class RetryViewClickListener implements View.OnClickListener {
    private final RetryView view;

    RetryViewClickListener(RetryView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Fetched per click; a null callback makes the click do nothing.
        if (view.retryCallback != null) {
            view.retryCallback.onRetry();
        }
    }
}
