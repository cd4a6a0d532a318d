/*
 * Builds the paging footer shown under a list: an inflated row with a status text, an animated
 * loading image, a loading container and an end image. Each show method sets the text, whether the
 * text takes taps, and starts or stops the animation, so the last show call decides the visible
 * state. endClickable is stored ahead of time and applied only when the all-loaded state is shown.
 */
package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telsavo.reader.R;

public class LoadMoreFooterLayout extends LinearLayout {
    public final LinearLayout loadingContainer;
    public final ImageView loadingImage;
    public final TextView footerText;
    public final ImageView endImage;

    /**
     * Read only by showAllLoaded, so a change takes effect at its next call.
     */
    public boolean endClickable;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    public LoadMoreFooterLayout(Context context) {
        super(context);
        // 加载底部布局
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_load_more, null);
        // 获取文字和加载图标的引用
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        loadingImage = (ImageView) footerView.findViewById(R.id.footer_loading);
        endImage = (ImageView) footerView.findViewById(R.id.footer_end);
        loadingContainer = (LinearLayout) footerView.findViewById(R.id.footer_loading_container);
        // 将底部布局添加到主视图
        addView(footerView);
    }

    /**
     * Returns the inflated root that the constructor adds as the only child; null only if children
     * have been removed.
     */
    public View getContainerView() {
        if (getChildCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    /**
     * 显示全部加载完毕状态
     */
    public void showAllLoaded() {
        footerText.setText("已经全部加载完毕");
        footerText.setClickable(endClickable);
        stopLoadingAnimation();
    }

    /**
     * 显示结束状态
     */
    public void showEndState() {
        // Hides the whole loading row, not just the image, and shows the end image in its place;
        // the text is left unchanged.
        loadingContainer.setVisibility(GONE);
        endImage.setVisibility(VISIBLE);
        endImage.setClickable(false);
        stopLoadingAnimation();
    }

    /**
     * 显示加载中状态
     */
    public void showLoading() {
        footerText.setText("载入中");
        footerText.setClickable(false);
        startLoadingAnimation();
    }

    /**
     * 恢复加载更多状态
     */
    public void showLoadMore() {
        footerText.setText("点击加载更多");
        footerText.setClickable(true);
        stopLoadingAnimation();
    }

    /**
     * 显示加载中状态
     */
    public void showLoadingIndicator() {
        footerText.setText("载入中");
        footerText.setClickable(false);
        startLoadingAnimation();
    }

    /**
     * 开始加载动画
     */
    public final void startLoadingAnimation() {
        try {
            if (loadingImage != null) {
                if (loadingImage.getVisibility() != View.VISIBLE) {
                    loadingImage.setVisibility(View.VISIBLE);
                }
                // A drawable that is not an AnimationDrawable throws ClassCastException here; the
                // catch prints it and the image stays visible without animating.
                AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
                // The isRunning check keeps repeated calls from restarting the frames.
                if (animation != null && !animation.isRunning()) {
                    animation.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止加载动画
     */
    public final void stopLoadingAnimation() {
        try {
            if (loadingImage != null) {
                if (loadingImage.getVisibility() != View.GONE) {
                    // The image is hidden before stopping, so no finished state shows the loading
                    // icon.
                    loadingImage.setVisibility(View.GONE);
                }
                AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全部加载完毕时文字是否可点击
     */
    public void setEndClickable(boolean isClick) {
        endClickable = isClick;
    }

    /**
     * 设置文字点击监听事件
     */
    public void setOnFooterClickListener(final OnFooterClickListener loadMoreListener) {
        // setOnClickListener also marks the text clickable until the next show method sets
        // clickability again; a new call replaces the previous listener.
        footerText.setOnClickListener(v -> {
            loadMoreListener.onFooterClick();
            // The click is reported to the tracking helper after the caller's handler runs, so a
            // throwing handler skips tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 底部文字点击事件
     */
    public interface OnFooterClickListener {
        public void onFooterClick();
    }
}
