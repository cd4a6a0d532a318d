package com.telsavo.reader.view;

/** RetryView 的重试回调 */
interface RetryViewCallback {
    void onRetry();
}
