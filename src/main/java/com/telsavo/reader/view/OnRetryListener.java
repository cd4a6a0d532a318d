/*
 * RetryImageClickListener calls onRetry only when one has been set on the view.
 */
package com.telsavo.reader.view;

/** 重试回调：RetryImageView 的重试按钮被点击时调用 */
public interface OnRetryListener {
    void onRetry();
}
