/*
 * Holds an HSL colour as fixed original components and mutable current components, which are equal
 * after construction. Both constructors clamp hue to 0..360 and saturation and lightness to 0..1.
 * setHsl changes only the current values, and toRgb converts those current values to a colour int
 * through ColorConverter.
 */
package app.palette

class HslColor {
    val hue: Float
    val saturation: Float
    val lightness: Float
    var currentHue: Float
    var currentSaturation: Float
    var currentLightness: Float

    @JvmOverloads
    constructor(hue: Float = 0f, saturation: Float = 0f, lightness: Float = 0f) {
        this.hue = ColorConverter.clampHue(hue)
        this.saturation = ColorConverter.clampUnit(saturation)
        this.lightness = ColorConverter.clampUnit(lightness)
        this.currentHue = this.hue
        this.currentSaturation = this.saturation
        this.currentLightness = this.lightness
    }

    /**
     * Takes HSL from a packed colour int. The zero branch applies only if the array has fewer than
     * three entries.
     */
    constructor(seedColor: Int) {
        val hsl = ColorConverter.hslArray(seedColor)
        if (ColorConverter.isValidHsl(hsl)) {
            this.hue = ColorConverter.clampHue(hsl[0])
            this.saturation = ColorConverter.clampUnit(hsl[1])
            this.lightness = ColorConverter.clampUnit(hsl[2])
        } else {
            this.hue = 0.0f
            this.saturation = 0.0f
            this.lightness = 0.0f
        }

        this.currentHue = this.hue
        this.currentSaturation = this.saturation
        this.currentLightness = this.lightness
    }

    fun toRgb(): Int? {
        return ColorConverter.toColor(this)
    }

    // delta is given in percent and added to base, result clamped to 0..1
    fun computeChannel(base: Float, delta: Float): Float {
        // Example: base 0.2 with delta 30 gives 0.5, and base 0 with delta 150 gives 1.5, clamped
        // to 1.
        val value = base + delta / 100.0f
        return ColorConverter.clampUnit(value)
    }

    // saturation and lightness are given in percent
    fun setHsl(newHue: Float, saturationPercent: Float, lightnessPercent: Float) {
        // Because the base is 0, the percentages become absolute values. For example, setHsl(400,
        // 50, 120) gives hue 360, saturation 0.5 and lightness 1, and the originals stay
        // untouched.
        this.currentHue = ColorConverter.clampHue(newHue)
        this.currentSaturation = this.computeChannel(0.0f, saturationPercent)
        this.currentLightness = this.computeChannel(0.0f, lightnessPercent)
    }
}
