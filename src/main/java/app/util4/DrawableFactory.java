/*
 * Builds a flat tint drawable by compositing a translucent black mask over a translucent warm
 * color.
 */
package app.util4;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class DrawableFactory {
    public static Drawable getDefaultBackground() {
        return createBlendedDrawable(1500, 25.0F, 5.0F);
    }

    public static Drawable createBlendedDrawable(int temperature, float red, float flesh) {
        // Warm alpha is red × 0.6, and green scales from 0 at temperature 1000 to 255 at 4500. The
        // defaults give warm alpha 15, green round(36.4) = 36 and mask alpha round(12.75) = 13.
        int warmColor = Color.argb(Math.round(red * 0.6F), 255, Math.round(((temperature - 1000) / 3500.0f) * 255), 0);
        int maskColor = Color.argb(Math.round((flesh / 100.0f) * 255), 0, 0, 0);

        return new ColorDrawable(ColorUtils.compositeColors(maskColor, warmColor));
    }
}
