/*
 * Image button that tints its drawable with a multiply filter while pressed and clears the filter
 * on release.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that darkens its image (or, without one, its background) while pressed.
 */
public class FilterImageButton extends AppCompatImageButton {

    /** Multiplied over the image while pressed. */
    public int pressedColor = Color.LTGRAY;

    public FilterImageButton(Context context) {
        super(context);
    }

    public FilterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The image is preferred; the background is used only when no image is set, and with
        // neither the press changes nothing here.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable == null) {
            return;
        }
        if (pressed) {
            // MULTIPLY scales each pixel by pressedColor, so white leaves the image as is and
            // darker colours darken it more.
            drawable.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            drawable.clearColorFilter();
        }
        invalidate();
    }
}
