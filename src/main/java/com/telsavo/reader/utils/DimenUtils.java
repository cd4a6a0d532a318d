package com.telsavo.reader.utils;

import app.util4.DisplayUtils;

/**
 * dp to pixels with the app's display metrics.
 */
public class DimenUtils {

    public static float dipToPx(float dp) {
        return DisplayUtils.dipToPx(dp);
    }

    public static int dipToPxInt(float dp) {
        return DisplayUtils.dipToPxInt(dp);
    }

    public static int dp(float dp) {
        return DisplayUtils.dipToPxInt(dp);
    }
}
