/*
 * An image view that, on each draw, starts its drawable when that drawable is a frame animation,
 * so an animated image plays without an outside start call.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 浮动图按钮
 */

public class ShelfFloatButton extends AppCompatImageView {

    public ShelfFloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // start() is issued on every draw, and any other drawable is drawn normally and left
        // alone.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    public ShelfFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
