/*
 * Builds rounded rectangles through ScreenUtils.createRoundedDrawable, converts dp to pixels and
 * reads screen sizes through DisplayUtils, and sets text or visibility only on views that are not
 * null. The three shape methods make the same drawable; only their parameter order differs.
 */
package com.telsavo.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.DisplayUtils;
import app.util4.ScreenUtils;

/**
 * Rounded shapes, sizes and small view helpers.
 */
public class DrawableUtils {

    /** Rounded rectangle filled with fillColor, outlined strokeWidth px in strokeColor. */
    public static GradientDrawable createRoundDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRect(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    /** Rounded rectangle outlined strokeWidth px in strokeColor and filled with fillColor. */
    public static GradientDrawable drawStrokeFillBackground(float radius, int strokeColor, int strokeWidth, int fillColor) {
        // Takes the stroke color before the fill color and reorders them for
        // createRoundedDrawable. So (8, red, 2, white) gives a white fill with a 2 px red outline.
        return ScreenUtils.createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        // A null context falls back to the application context.
        return ContextCompat.getDrawable(context != null ? context : TelsaVoApp.mApp, drawableRes);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp);
    }

    /** The window can be drawn behind a translucent status bar (always, from Android 5). */
    public static boolean isTranslucentSupported(Activity activity) {
        // True for any activity that has a window; false only for a null activity or one without a
        // window.
        return activity != null && activity.getWindow() != null;
    }

    public static void setText(TextView view, CharSequence text) {
        // A null view is skipped, so callers need no null check.
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
