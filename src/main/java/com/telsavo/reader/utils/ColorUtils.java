package com.telsavo.reader.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.DisplayUtils;

/**
 * Colour lookups and a pressed-state colour list.
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(TelsaVoApp.mApp, colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context != null ? context : TelsaVoApp.mApp, colorRes);
    }

    public static int getColorById(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** Text colours: pressedColor while pressed, normalColor otherwise. */
    public static ColorStateList createStateList(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }
}
