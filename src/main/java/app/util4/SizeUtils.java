/*
 * Converts dp to whole pixels by forwarding to DisplayUtils, with or without a Context.
 */
package app.util4;

import android.content.Context;

/**
 * dp to pixel sizes.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dipToPxInt(dp);
    }
}
