/*
 * Builds a linear GradientDrawable whose colour pair depends only on the reader's night-mode
 * setting, and records a clamped style index next to it.
 */
package app.download.state;

import android.graphics.drawable.GradientDrawable;

import app.reader.page.ReadingSettings;

public class GradientBackground {
    public GradientDrawable drawable;
    public int style;
    public int[][] gradientColors = {
            {
                    0x80454545, 0x454545
            },
            {
                    0x4C000000, 0
            }
    };

    public GradientBackground(int index, GradientDrawable.Orientation orientation) {
        // Negative indexes are clamped, so -3 stores style 0.
        int backgroundIndex = Math.max(0, index);
        style = backgroundIndex;
        // Night mode selects row 0; otherwise row 1.
        int colorIndex = ReadingSettings.getInstance().getColorScheme().isNightMode() ? 0 : 1;
        drawable = new GradientDrawable(orientation, gradientColors[colorIndex]);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
}
