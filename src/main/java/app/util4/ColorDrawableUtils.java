/*
 * Produces colors and GradientDrawable backgrounds. Color lookups go through a Context's resources
 * and fall back to the application instance TelsaVoApp.mApp; parsing turns a color string into an
 * int with a fallback. The two drawable builders are independent and create a new GradientDrawable
 * on every call.
 */
package app.util4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.ColorRes;

import com.telsavo.reader.system.TelsaVoApp;

public class ColorDrawableUtils {
    /**
     * Resolves through the application's resources, so TelsaVoApp.mApp must already be set when
     * this is called.
     */
    public static int getColor6(@ColorRes int id) {
        return TelsaVoApp.mApp.getResources().getColor(id);
    }

    public static int getColorFromContext(Context context, @ColorRes int id) {
        // A null context falls back to TelsaVoApp.mApp, which then must already be set.
        return (context == null ? TelsaVoApp.mApp : context).getResources().getColor(id);
    }

    public static int parseColorOrDefault(String colorValue, int defaultColor) {
        // Null or empty input returns defaultColor without parsing; a string that Color.parseColor
        // rejects also returns defaultColor, after its stack trace is printed.
        if (TextUtils.isEmpty(colorValue)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(colorValue);
        } catch (Exception exception) {
            exception.printStackTrace();
            return defaultColor;
        }
    }

    public static GradientDrawable createGradientDrawable(int startColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            // Fades from startColor at the bottom to the same RGB at alpha 178 of 255 at the top,
            // so 0xFF3366CC becomes 0xB23366CC at the top; the top alpha ignores startColor's own
            // alpha.
            gradientDrawable.setColors(new int[]{startColor, Color.argb(178, Color.red(startColor), Color.green(startColor), Color.blue(startColor))}
            );
        } else {
            gradientDrawable.setColor(startColor);
        }
        return gradientDrawable;
    }

    public static Drawable createStrokedDrawable(int fillColor, int strokeColor, int strokeWidthPx, float cornerRadiusPx) {
        // Negative radii are clamped to 0, which gives square corners.
        float safeCornerRadius = cornerRadiusPx < 0.0f ? 0.0f : cornerRadiusPx;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidthPx, strokeColor);
        gradientDrawable.setCornerRadius(safeCornerRadius);
        return gradientDrawable;
    }

    public static int getColor(@ColorRes int id) {
        return getColor6(id);
    }
}
