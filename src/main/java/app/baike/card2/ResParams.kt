/*
 * Wraps BaikeResParams with a position and forwards colour, placeholder drawable and line-height
 * queries to it.
 */
package app.baike.card2

import android.graphics.drawable.Drawable
import android.widget.TextView
import app.baike.card.BaikeResParams

class ResParams(val baikeResParams: BaikeResParams, val position: Int) {

    val maxWidth: Int
        get() = baikeResParams.secondaryColor

    fun getTextColor(): Int {
        return baikeResParams.contentColor
    }

    fun getPlaceholder(): Drawable {
        return baikeResParams.createAltBorderDrawable()
    }

    /**
     * Maps null to an empty string; non-null input passes through unchanged.
     */
    fun orEmpty(s: String?): String = s ?: ""

    fun getLineHeight(view: TextView?): Int {
        return baikeResParams.getLineHeight(view)
    }

}
