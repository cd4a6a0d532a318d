/*
 * Wraps a context and its display density to turn dp values into pixels, fetch colors, drawables
 * and strings, and measure text heights for views. The context falls back to the app instance, and
 * the density is read once at construction, so scaled values do not follow later density changes.
 * Failures in color drawable creation, status bar lookup and string formatting are caught and
 * return null, 0 or an empty string.
 */
package app.circle.detail

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import app.util4.AppPrefs
import app.util4.ColorDrawableUtils
import device.info.DeviceInfo
import app.util4.DisplayUtils
import app.util4.ResourceUtils
import app.util4.StringUtils
import com.telsavo.reader.system.TelsaVoApp
import kotlin.math.abs

open class ResourceMeasurer(context: Context?) {

    val maxLength = 15
    val context: Context?
    private val density: Float
    private var cachedScreenWidth = 0

    init {
        this.context = context ?: TelsaVoApp.mApp
        this.density = DisplayUtils.getDensity(this.context)
        isNightMode()
    }

    fun measureTextWidth(content: String, textView: TextView): Int {
        val paint = textView.paint
        return if (paint == null) 0 else StringUtils.getTextWidth(content, paint)
    }

    /**
     * Multiplies by the stored density and rounds, e.g. 14 at density 3 gives 42.
     */
    fun scaledPx(value: Int): Int {
        return StringUtils.roundToInt(value.toFloat() * density)
    }

    fun scaledFloat(value: Int): Float {
        return value.toFloat() * density
    }

    fun scaleFloat(value: Float): Float {
        return value * density
    }

    fun scaledRound(value: Float): Int {
        return StringUtils.roundToInt(value * density)
    }

    fun getColor(colorRes: Int): Int {
        return ColorDrawableUtils.getColorFromContext(context, colorRes)
    }

    fun createColorDrawable(color: Int): Drawable? {
        return try {
            ColorDrawable(color)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun getDrawable(resId: Int): Drawable? {
        return ResourceUtils.getDrawable(context, resId)
    }

    fun createGradientDrawable(radius: Float, color: Int, strokeWidth: Int, strokeColor: Int): Drawable? {
        return ResourceUtils.createGradientDrawable(radius, color, strokeWidth, strokeColor)
    }

    fun isNightMode(): Boolean {
        return AppPrefs.isAppDayNightMode()
    }

    /**
     * The screen width is read once and reused; a result of 0 is fetched again on the next call.
     */
    fun getScreenWidthCached(): Int {
        if (cachedScreenWidth > 0) {
            return cachedScreenWidth
        }
        cachedScreenWidth = DisplayUtils.getScreenWidth(context)
        return cachedScreenWidth
    }

    fun createRoundDrawable(radius: Float, color: Int): Drawable? {
        return createGradientDrawable(radius, color, 1, color)
    }

    fun getStatusBarHeight(): Int {
        return try {
            ResourceUtils.getStatusBarHeight()
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }

    fun getStringRes(resId: Int): String {
        return context?.getString(resId) ?: ""
    }

    fun formatString(resId: Int, arg: Any?): String {
        // A null argument yields an empty string without reading the resource.
        return if (arg == null) "" else try {
            context?.getString(resId, arg) ?: ""
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Adds 2 dp of spacing only when DeviceInfo reports a Redmi device.
     */
    fun getExtraLineSpacing(): Int {
        return if (!DeviceInfo.isRedmi()) 0 else DisplayUtils.scaleIntByAppDensity(2)
    }

    fun getFontHeightGap(fontMetrics: Paint.FontMetricsInt): Int {
        // Extra vertical room in the font box beyond ascent, descent and leading, e.g. top -25,
        // bottom 7, ascent -22, descent 6 and leading 0 give 32 - 28 = 4. A gap of 1 px or less
        // counts as 0.
        val gap = abs((fontMetrics.bottom - fontMetrics.top) - (fontMetrics.descent - fontMetrics.ascent) - fontMetrics.leading)
        return if (gap > 1) gap else 0
    }

    fun measureTextLines(textView: TextView, lines: Int, extra: Int): Int {
        return measureTextHeight(textView.paint, lines, extra)
    }

    /**
     * Adds the extra once per line for three or more lines and once for two lines, then multiplies
     * by the line count, e.g. font height 20, extra 4 and 3 lines give (20 + 12) * 3 = 96. Fonts
     * without a padding gap also get the device line spacing.
     */
    fun measureTextHeight(paint: Paint?, lines: Int, extra: Int): Int {
        if (paint == null) return 0
        var height = StringUtils.getFontHeight(paint)
        if (extra > 0) {
            if (lines > 2) {
                height += extra * lines
            } else if (lines == 2) {
                height += extra
            }
        }
        val fontMetrics = paint.getFontMetricsInt()
        if (getFontHeightGap(fontMetrics) <= 0) {
            height *= lines
            height += getExtraLineSpacing()
        } else {
            height *= lines
        }
        return height
    }

    /**
     * The per-line extra is folded in differently from measureTextHeight, e.g. font height 20 and
     * extra 4 give (20 + 4) * 3 = 72 for 3 lines and 20 * 2 + 4 = 44 for 2 lines.
     */
    fun measureTextViewHeight(textView: TextView, lines: Int, extra: Int): Int {
        val paint = textView.paint ?: return 0
        var height = StringUtils.getFontHeight(textView.paint)
        if (extra > 0) {
            if (lines > 2) {
                height = (height + extra) * lines
            } else if (lines == 2) {
                height = height * lines + extra
            }
        }
        val fontMetrics = paint.getFontMetricsInt()
        if (getFontHeightGap(fontMetrics) <= 0) {
            height += getExtraLineSpacing()
        }
        return height
    }

    /**
     * Scales the value by the stored density, then divides by the density of the given context or
     * of this instance's context. A missing context or a non-positive density returns the scaled
     * value as is.
     */
    fun dimenToDp(context: Context?, dimenRes: Int): Float {
        val ctx = context ?: this.context
        if (ctx == null) {
            return scaledPx(dimenRes).toFloat()
        }
        val pxSize = scaledPx(dimenRes)
        val d = DisplayUtils.getDensity(ctx)
        return if (d > 0.0f) pxSize.toFloat() / d else pxSize.toFloat()
    }

    fun isVisible(view: View?): Boolean {
        return if (view == null) false else view.visibility == View.VISIBLE
    }

    /**
     * A non-null drawable takes priority over the color; a null view is ignored.
     */
    fun setBackgroundOrColor(view: View?, drawable: Drawable?, color: Int) {
        if (view == null) return
        if (drawable != null) {
            view.background = drawable
        } else {
            view.setBackgroundColor(color)
        }
    }
}
