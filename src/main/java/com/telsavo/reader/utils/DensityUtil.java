/*
 * Converts dp to pixels and reads screen metrics, handing each call to DensityUtils or
 * DisplayUtils. The dp2px, dip2px and dpToPx forms that take a Context all give the same value.
 */
package com.telsavo.reader.utils;

import android.content.Context;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.DensityUtils;
import app.util4.DisplayUtils;

/**
 * Short dp/px helpers; DensityUtils and DisplayUtils do the work.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static float dp2pxFloat(float dp) {
        return DisplayUtils.dipToPx(dp);
    }

    public static float getDensity(Context context) {
        return DisplayUtils.getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /**
     * Uses the application context, so it can be called with no view or activity at hand.
     */
    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp);
    }

    /** A size in dp, as pixels of this screen. */
    public static int scaleSize(int size) {
        return DisplayUtils.scaleIntByAppDensity(size);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dipToPxInt(dp);
    }

    public static int getColor(Context context, int colorRes) {
        // A null context falls back to the application, so colors resolve before any view exists.
        return androidx.core.content.ContextCompat.getColor(context != null ? context : TelsaVoApp.mApp, colorRes);
    }
}
