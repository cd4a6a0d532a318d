/*
 * Declares what a gesture overlay must provide: scroll handling for brightness or volume, a
 * gesture reset, seek-bar sync while dragging, live progress and play-state display, and
 * brightness and sound progress values. Only the constructors hold code; every behaviour comes
 * from subclasses.
 */
package com.telsavo.media.vedio.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 手势功能控制器
 */
public abstract class BaseGestureController extends FrameLayout {

    /**
     * Chains to the three-argument constructor with no default style attribute, the form used when
     * inflating from XML.
     */
    public BaseGestureController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGestureController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 亮度或音量滑动的具体操作
     *
     * @param distanceX
     * @param distanceY
     */
    public abstract boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * 重置手势控制
     */
    public abstract void resetGesture();

    /**
     * 拖动进度条的时候-手势滑动时同步改变进度条
     *
     * @param progress
     */
    public abstract void onSeekProgress(long progress);


    /**
     * 更新实时进度
     *
     * @param position
     */
    public abstract void updateProgress(long position, long progress, int buffprogress);

    /**
     * 更新播放状态
     *
     * @param playState 播放状态
     */
    public abstract void showPlayState(int playState);


    public abstract void setBrightnessProgress(int mGestureBrightnessPrgress);

    public abstract void setSoundrogress(int mGestureSoundProgress);
}
