/*
 * Converts packed colour ints to three-element HSL arrays and back through AndroidX ColorUtils,
 * and clamps components. Arrays hold hue in 0..360 followed by saturation and lightness in 0..1.
 * HslColor builds itself through hslArray and the clamp helpers, while toColor reads its current
 * values back out through copyHsl and hslToColor.
 */
package app.palette

import androidx.core.graphics.ColorUtils

class ColorConverter {
    companion object {

        fun colorToHsl(color: Int, outHsl: FloatArray) {
            ColorUtils.colorToHSL(color, outHsl)
        }

        fun hslArray(color: Int): FloatArray {
            val outHsl = FloatArray(3)
            colorToHsl(color, outHsl)
            return outHsl
        }

        /**
         * Any throwable from construction is printed and turned into null.
         */
        fun createHsl(seedColor: Int): HslColor? {
            try {
                return HslColor(seedColor)
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
        }

        fun toHslArray(hsl: HslColor, useOriginal: Boolean): FloatArray {
            val outHsl = FloatArray(3)
            copyHsl(hsl, outHsl, useOriginal)
            return outHsl
        }

        fun clamp(value: Float, min: Float, max: Float): Float {
            // Example: clamp(1.4, 0, 1) gives 1. NaN passes through unchanged because both
            // comparisons are false.
            return if (value < min) min else if (value > max) max else value
        }

        fun clampHue(value: Float): Float {
            return clamp(value, 0.0f, 360.0f)
        }

        fun clampUnit(value: Float): Float {
            return clamp(value, 0.0f, 1.0f)
        }

        /**
         * Uses the current, adjusted components, not the originals.
         */
        fun toColor(hsl: HslColor): Int? {
            return hslToColor(toHslArray(hsl, false))
        }

        fun hslToColor(outHsl: FloatArray): Int? {
            return if (!isValidHsl(outHsl)) null else ColorUtils.HSLToColor(outHsl)
        }

        /**
         * Checks only the length, not whether the values are in range.
         */
        fun isValidHsl(hsl: FloatArray?): Boolean {
            return hsl != null && hsl.size >= 3
        }

        /**
         * outHsl needs at least three slots, or indexing throws.
         */
        fun copyHsl(hsl: HslColor, outHsl: FloatArray, useOriginal: Boolean) {
            if (useOriginal) {
                outHsl[0] = hsl.hue
                outHsl[1] = hsl.saturation
                outHsl[2] = hsl.lightness
            } else {
                outHsl[0] = hsl.currentHue
                outHsl[1] = hsl.currentSaturation
                outHsl[2] = hsl.currentLightness
            }
        }
    }
}
