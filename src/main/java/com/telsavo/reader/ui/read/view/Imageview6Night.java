/*
 * An image view that draws normally and then sets its own opacity to 0.8 whenever the app-wide
 * night-mode setting is on.
 */
package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.util4.AppSettings;

public class Imageview6Night extends AppCompatImageView {
    public Imageview6Night(@NonNull Context context) {
        super(context);
    }

    public Imageview6Night(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Imageview6Night(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The setting is checked on every draw, so a change in night mode is picked up at the next
        // redraw rather than fixed at construction.
        if (AppSettings.isNightMode())
            setAlpha(0.8F);
    }

}
