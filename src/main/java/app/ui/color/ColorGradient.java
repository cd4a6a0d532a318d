/*
 * Blends linearly between two colors, channel by channel. The red, green and blue values are
 * cached from the two colors, and each setter recomputes them so interpolate reads the current
 * pair.
 */
package app.ui.color;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorGradient {

    public int startRed;
    public int endRed;
    public int startGreen;
    public int endGreen;
    public int startBlue;
    public int endBlue;
    public int startColor;
    public int endColor;

    public ColorGradient(@ColorInt int startColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateChannels();
    }

    /**
     * Progress 0 gives the start color and 1 gives the end color. The +0.5 rounds to nearest: red
     * from 0 to 255 at progress 0.5 gives 127.5 + 0.5, which truncates to 128. Alpha is not
     * blended; Color.rgb returns an opaque color.
     */
    public int interpolate(float progress) {
        int red = (int) (startRed + ((endRed - startRed) * progress + 0.5));
        int green = (int) (startGreen + ((endGreen - startGreen) * progress + 0.5));
        int blue = (int) (startBlue + ((endBlue - startBlue) * progress + 0.5));
        return Color.rgb(red, green, blue);
    }

    public void setEndColor(@ColorInt int endColor) {
        this.endColor = endColor;
        updateChannels();
    }

    public void setStartColor(@ColorInt int startColor) {
        this.startColor = startColor;
        updateChannels();
    }

    public final void updateChannels() {
        startRed = Color.red(this.startColor);
        startBlue = Color.blue(this.startColor);
        startGreen = Color.green(this.startColor);
        endRed = Color.red(this.endColor);
        endBlue = Color.blue(this.endColor);
        endGreen = Color.green(this.endColor);
    }
}
