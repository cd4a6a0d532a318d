/*
 * Wraps ClickUtils for click throttling, activity checks and dp conversion, and ScreenUtils for
 * rounded shapes. It calls View setters only when the view is not null.
 */
package com.telsavo.reader.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.util4.ClickUtils;
import app.util4.ScreenUtils;

/**
 * Null-safe view setters, click throttling and small shapes.
 */
public class ViewUtils {

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    /**
     * Like isFastClick, but passes the caller's interval to ClickUtils.isFastClick.
     */
    public static boolean isFastDoubleClick(long interval) {
        return ClickUtils.isFastClick(interval);
    }

    public static boolean isActivityValid(Activity activity) {
        return ClickUtils.isActivityAlive(activity);
    }

    public static int dp2px(float dp) {
        return ClickUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return ClickUtils.dpToPx(dp);
    }

    /** Rounded rectangle (radius px) filled with fillColor, outlined strokeWidth px in strokeColor. */
    public static GradientDrawable createShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        // No dp conversion happens here, so for an 8 dp corner pass dp2px(8).
        return ScreenUtils.createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static void setEnabled(View view, boolean enabled) {
        // Each setter skips a null view, so callers need no null check.
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Draws the view into an off-screen layer (software), with the given paint. */
    public static void setSoftwareLayerType(View view, Paint paint) {
        if (view != null) {
            // A software layer turns off hardware acceleration for this view; View.setLayerType
            // accepts a null paint.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }
}
