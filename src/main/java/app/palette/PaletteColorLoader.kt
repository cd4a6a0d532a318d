/*
 * Turns a bitmap's chosen swatch colour into an HslColor synchronously on the calling thread. It
 * falls back to the seed colour when the bitmap or a usable swatch is absent, and reports null
 * when neither is available.
 */
package app.palette

import android.graphics.Bitmap

class PaletteColorLoader : SwatchExtractor(), ColorLoader<HslColor?> {
    override fun load(bitmap: Bitmap?, seedColor: Int?, listener: ResultListener<HslColor?>) {
        if (bitmap == null) {
            this.deliverColor(seedColor, listener)
        } else {
            val rgb = this.dominantRgb(bitmap)
            if (rgb == null) {
                this.deliverColor(seedColor, listener)
            } else {
                this.deliverColor(rgb, listener)
            }
        }
    }

    /**
     * A non-null colour can still yield a null result if HslColor construction throws inside
     * toHsl.
     */
    protected fun deliverColor(color: Int?, listener: ResultListener<HslColor?>) {
        if (color == null) {
            listener.onResult(null)
        } else {
            listener.onResult(this.toHsl(color))
        }
    }
}
