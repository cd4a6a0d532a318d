// Stand-in for the load-more footer of the app's fork of Handmark's Android-PullToRefresh
// (com.handmark.pulltorefresh.library.internal.LoadMoreFootView): one row that shows loading, retry (tap to
// retry), the end text, or nothing.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadMoreFootView extends LinearLayout {

    public interface OnFooterClickListener {
        void onFooterClick();
    }

    private final ProgressBar mProgress;
    private final TextView mText;
    private CharSequence mEndText = "没有更多了";
    private boolean mRetryState;
    private OnFooterClickListener mListener;
    private final int verticalPadding;

    public LoadMoreFootView(Context context) {
        this(context, null);
    }

    public LoadMoreFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        addView(mProgress);
        addView(mText);
        setOnClickListener(v -> {
            if (mRetryState && mListener != null) {
                mListener.onFooterClick();
            }
        });
        hide();
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        mListener = listener;
    }

    public void setEndText(CharSequence text) {
        mEndText = text;
    }

    public void showLoading() {
        mRetryState = false;
        mProgress.setVisibility(View.VISIBLE);
        mText.setText("正在加载...");
        showContent();
    }

    public void showRetry() {
        mRetryState = true;
        mProgress.setVisibility(View.GONE);
        mText.setText("加载失败，点击重试");
        showContent();
    }

    public void showEnd() {
        mRetryState = false;
        mProgress.setVisibility(View.GONE);
        mText.setText(mEndText);
        showContent();
    }

    public void hide() {
        mRetryState = false;
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        setPadding(0, 0, 0, 0);
    }

    private void showContent() {
        mText.setVisibility(View.VISIBLE);
        setPadding(0, verticalPadding, 0, verticalPadding);
    }
}
