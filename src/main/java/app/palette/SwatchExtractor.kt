/*
 * Base for loaders that pick one colour from a bitmap with AndroidX Palette. dominantRgb generates
 * a palette, chooses a swatch by a fixed preference order and returns its packed RGB. A failure at
 * any step is printed and turned into null.
 */
package app.palette

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

abstract class SwatchExtractor {
    protected fun toHsl(seedColor: Int): HslColor? {
        return ColorConverter.createHsl(seedColor)
    }

    private fun generatePalette(bitmap: Bitmap): Palette {
        return Palette.from(bitmap).generate()
    }

    protected fun safePalette(bitmap: Bitmap): Palette? {
        try {
            return this.generatePalette(bitmap)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    protected fun dominantRgb(bitmap: Bitmap?): Int? {
        if (bitmap == null) {
            return null
        } else {
            val swatch = this.safeSwatch(bitmap)
            return swatch?.rgb
        }
    }

    /**
     * A second catch also covers failures in swatch selection, not only in palette generation.
     */
    private fun safeSwatch(bitmap: Bitmap): Palette.Swatch? {
        try {
            return pickSwatch(this.safePalette(bitmap))
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The first non-null swatch wins, in this order: dark muted, muted, dominant, dark vibrant,
     * vibrant. Example: a palette with no muted swatches but a dominant one returns the dominant
     * swatch. The result is null only if all five are absent.
     */
    protected fun pickSwatch(palette: Palette?): Palette.Swatch? {
        if (palette == null) {
            return null
        } else {
            val candidate = palette.getDarkMutedSwatch()

            val swatch = candidate
                ?: palette.getMutedSwatch()

            val swatch2 = swatch
                ?: palette.getDominantSwatch()

            val swatch3 = swatch2
                ?: palette.getDarkVibrantSwatch()

            val swatch4 = swatch3
                ?: palette.getVibrantSwatch()

            return swatch4
        }
    }
}
