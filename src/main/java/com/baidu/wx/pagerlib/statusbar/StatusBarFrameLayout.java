/*
 * Lays out children without the top system-window inset, so content under a transparent status bar
 * is not pushed down, while left, right and bottom insets still apply. API 20 and up are handled
 * in dispatchApplyWindowInsets, and API 19 alone in fitSystemWindows.
 */
package com.baidu.wx.pagerlib.statusbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 针对系统状态栏透明产生的view，做的一层剪裁：顶部的WindowInsets不再生效。
 */
public class StatusBarFrameLayout extends FrameLayout {

    public StatusBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // A copy with top set to 0 is dispatched, so insets (0, 72, 0, 96) reach children as (0,
        // 0, 0, 96); older versions pass the insets on unchanged.
        return super.dispatchApplyWindowInsets(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? insets
                .replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom()) : insets);
    }

    /**
     * 在Android 4.4(API 19)中手动强制top WindowInsets为0.
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Changes the caller's Rect in place, and because the method is final, subclasses cannot
        // undo it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            insets.top = 0;
        return super.fitSystemWindows(insets);
    }

}
