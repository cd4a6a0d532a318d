/*
 * Holds the sizes, colors, labels and drawables used to lay out and draw cards, with colors picked
 * once at construction according to darkMode. Widths derived from the screen width or from text
 * measurement are computed on first use and cached in private fields. A cached value of zero or
 * below (or -1 for the line height) means it is not yet computed. The class also owns the single
 * TextMeasurer that card builders share. Callers set its paint size before counting lines, because
 * the size left by the last caller stays in place.
 */
package app.baike.card

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ResourceUtils
import app.util4.StringUtils
import app.util4.TextMeasurer
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.system.TelsaVoApp

class BaikeResParams(
    ctx: Context?,
    private val darkMode: Boolean
) {

    /**
     * Falls back to the application instance when no context is given, so lookups do not depend on
     * the caller passing one.
     */
    val context: Context

    public val fullPadding: Int

    public val dividerColor: Int

    public val dividerWidthDp: Float

    public val linkColor: Int

    public val headerColor: Int

    public val textMeasurer: TextMeasurer

    public val widthPadding: Int

    public val strokeColor: Int

    public val maxNumber: Int

    public val cornerRadius: Float

    val lineSpacingMultiplier: Float

    private val divisor: Int

    private var cachedWidth: Int = 0

    private var cachedFullWidth: Int = 0

    val textSizeSp: Float

    public val weakColor: Int

    private var cachedNarrowWidth: Int = 0

    private val widthPaddingNarrow: Int

    private val widthDivisor: Float

    public val marginLarge: Int

    public val marginSmall: Int

    public val primaryTextColor: Int

    public val bodyTextSize: Int

    public val textPadding: Int

    public val labelColor: Int

    public val borderColor: Int

    /**
     * Result of getLineHeight; -1 until it has been computed.
     */
    private var cachedMeasuredWidth: Int

    public val iconSize: Float

    private val drawableColor: Int

    public val iconResId: Int

    public val maxRows: Int

    /**
     * Measured widths indexed by string length minus one, for lengths 1 to 8; 0 marks an empty
     * slot.
     */
    public val measuredWidthCache: IntArray

    public val dividerPx: Int

    private var cachedAvailWidth: Int = 0

    public val widthPaddingLarge: Int

    public val cardLineCount: Int

    public val subTextColor: Int

    private val ellipsisMargin: Int

    private val ellipsisMarginDp: Int

    public val strongColor: Int

    val commaSeparator: String

    public val secondaryTextSize: Int

    public val halfLineWidth: Float

    public val lineWidth: Float

    public val secondaryColor: Int

    public val outlineColor: Int

    public val accentColor: Int

    private val strokeWidthPadding: Float

    /**
     * Width of repeatCount copies of a string plus ellipsisMargin, set by measureRepeatedWidth and
     * subtracted in getContentWidth for long text; 0 until then.
     */
    private var cachedEllipsisWidth: Int = 0

    val repeatCount: Int

    private val textSizeLarge: Int

    val bgColor: Int

    val tagColor: Int

    public val contentColor: Int

    public val hintColor: Int

    init {
        fullPadding = 62
        lineSpacingMultiplier = 0.55f
        divisor = 2
        textSizeSp = 13f
        textSizeLarge = 14
        bodyTextSize = 13
        dividerWidthDp = 0.5f
        widthPadding = 112
        widthPaddingNarrow = 78
        widthDivisor = 3f
        maxRows = 5
        // Line budget that buildMultiModuleCard spends on a collapsed multi-module card.
        cardLineCount = 11
        cachedMeasuredWidth = -1
        commaSeparator = "，"
        repeatCount = 4
        ellipsisMarginDp = 14
        widthPaddingLarge = 113
        // The context must be resolved before any color, drawable or size lookup below.
        this.context = if (ctx == null) TelsaVoApp.mApp else ctx
        val white: Int = ColorDrawableUtils.getColorFromContext(context, R.color.white)
        val base: Int = ColorDrawableUtils.getColorFromContext(context, 2131099968)
        val tertiary: Int = ColorDrawableUtils.getColorFromContext(context, 2131099783)
        // Both branches assign the same color fields, taking them from different resources.
        if (darkMode) {
            val darkMain: Int = ColorDrawableUtils.getColorFromContext(context, 2131100646)
            val darkPrimary: Int = ColorDrawableUtils.getColorFromContext(context, 2131100681)
            val darkSecondary: Int = ColorDrawableUtils.getColorFromContext(context, 2131100648)
            val darkDivider: Int = ColorDrawableUtils.getColorFromContext(context, 2131100651)
            val darkAccent: Int = ColorDrawableUtils.getColorFromContext(context, 2131099709)
            primaryTextColor = darkPrimary
            accentColor = darkAccent
            subTextColor = darkMain
            dividerColor = darkDivider
            tagColor = darkDivider
            labelColor = white
            headerColor = darkMain
            contentColor = darkDivider
            bgColor = darkMain
            hintColor = darkSecondary
            linkColor = darkMain
            borderColor = darkSecondary
            secondaryColor = darkSecondary
            outlineColor = darkSecondary
            iconResId = 2131231345
        } else {
            val lightPrimary: Int = ColorDrawableUtils.getColorFromContext(context, 2131099905)
            val lightHeader: Int = ColorDrawableUtils.getColorFromContext(context, 2131100005)
            val lightLink: Int = ColorDrawableUtils.getColorFromContext(context, 2131099918)
            primaryTextColor = lightPrimary
            accentColor = white
            labelColor = lightPrimary
            headerColor = lightHeader
            contentColor = lightPrimary
            bgColor = base
            hintColor = base
            subTextColor = base
            dividerColor = lightPrimary
            tagColor = base
            linkColor = lightLink
            borderColor = base
            secondaryColor = base
            outlineColor = base
            iconResId = 2131231345
        }
        strongColor = tertiary
        weakColor = base
        drawableColor = ColorDrawableUtils.getColorFromContext(context, 2131100552)
        strokeColor = ColorDrawableUtils.getColorFromContext(context, 2131099950)
        // Both line widths are clamped to at least 1, so a scaled width that rounds to 0 still
        // yields a 1-pixel line.
        lineWidth = Math.max(
            DisplayUtils.scaleIntToPx(context, 1).toFloat(),
            1f
        )
        halfLineWidth = Math.max(
            DisplayUtils.scaleFloatToPxInt(context, 0.55f).toFloat(), 1f
        )
        cornerRadius = DisplayUtils.scaleIntByAppDensity(16).toFloat()
        strokeWidthPadding = DisplayUtils.scaleIntByAppDensity(2).toFloat()
        marginLarge = DisplayUtils.scaleIntByAppDensity(16)
        marginSmall = DisplayUtils.scaleIntByAppDensity(8)
        iconSize = DisplayUtils.scaleIntByAppDensity(9).toFloat()
        dividerPx = DisplayUtils.scaleFloatToPxInt(context, 0.5f)
        maxNumber = 6
        // result not used
        DisplayUtils.scaleIntToPx(context, 2)
        textPadding = DisplayUtils.scaleIntToPx(context, 14)
        secondaryTextSize = DisplayUtils.scaleIntToPx(
            context,
            13
        )
        ellipsisMargin = DisplayUtils.scaleIntToPx(context, 14)
        // Eight slots, one for each string length from 1 to 8, all starting at 0, meaning not
        // measured.
        measuredWidthCache =
            IntArray(4 * 2)
        for (i in measuredWidthCache.indices) {
            measuredWidthCache[i] = 0
        }
        // Created last because createTextMeasurer reads textPadding and fullWidth, and fullWidth
        // needs context and fullPadding already set.
        textMeasurer = createTextMeasurer()
    }

    // cached by text length
    private fun measureWidthCached(content: String, view: TextView): Int {
        var width: Int
        // Empty strings and strings longer than the cache skip it and are measured every time.
        if (content.length - 1 < 0 ||
            measuredWidthCache.size <= content.length - 1
        ) return measureWidth(
            content,
            view
        )
        // Any slot above 0 is reused, so the first string measured at a given length sets the
        // width returned for later strings of that length. A measured width of 0 is never kept.
        if (measuredWidthCache[content.length - 1] > 0) {
            width =
                measuredWidthCache[content.length - 1]
        } else {
            width = measureWidth(content, view)
            measuredWidthCache[content.length - 1] = width
        }
        return width
    }

    /**
     * Screen width minus scaled widthPadding, computed once; a result of 0 or below is computed
     * again on the next call.
     */
    fun getAvailableWidth(): Int {
        if (cachedWidth <= 0) {
            cachedWidth =
                DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleIntToPx(
                    context,
                    widthPadding
                )
        }
        return cachedWidth
    }

    /**
     * Returns the width left beside content. It returns the whole base width when content is empty
     * or view is null, and the base minus cachedEllipsisWidth when content is longer than
     * maxLength. Otherwise it returns the base minus the measured content width and
     * ellipsisMargin. Example: base 900, measured 120 and margin 42 give 738.
     */
    fun getContentWidth(
        content: String,
        view: TextView?,
        maxLength: Int
    ): Int {
        if (cachedAvailWidth <= 0) {
            cachedAvailWidth =
                DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleIntToPx(
                    context,
                    widthPaddingLarge
                )
        }
        if (TextUtils.isEmpty(content) || view == null) return cachedAvailWidth
        return if (content.length > maxLength) cachedAvailWidth - cachedEllipsisWidth else cachedAvailWidth - measureWidthCached(
            content,
            view
        ) - ellipsisMargin
    }

    fun createIconDrawable(): Drawable {
        return ResourceUtils.createRoundRectDrawable(
            iconSize,
            drawableColor,
            Math.max(1, dividerPx),
            strokeColor
        )
    }

    /**
     * Half the font height of a 13sp TextView minus strokeWidthPadding, rounded, clamped to 0 or
     * more and cached. Example: font height 40 and padding 6 give 14. A missing paint returns 0
     * and nothing is cached.
     */
    fun getLineHeight(view: TextView?): Int {
        if (cachedMeasuredWidth > -1) return cachedMeasuredWidth
        val measureView = TextView(view?.context ?: context)
        measureView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            textSizeSp
        )
        val paint = measureView.paint ?: return 0
        cachedMeasuredWidth = Math.max(
            0,
            StringUtils.roundToInt(
                StringUtils.getFontHeight(paint)
                    .toFloat() / divisor - strokeWidthPadding
            )
        )
        return cachedMeasuredWidth
    }

    /**
     * Missing strings come back as an empty string, never null.
     */
    fun getUnitLabel(single: Boolean): String {
        return if (single) StringUtils.getString(2131820900) ?: "" else StringUtils.getString(2131820922) ?: ""
    }

    fun getExpandedLabel(collapse: Boolean): String {
        return if (collapse) StringUtils.getString(2131822593) ?: "" else StringUtils.getString(2131822592) ?: ""
    }

    /**
     * A null view is ignored; expanded lifts the limit by allowing Int.MAX_VALUE lines.
     */
    fun applyMaxLines(
        view: TextView?,
        maxLines: Int,
        expanded: Boolean
    ) {
        if (view == null) return
        if (expanded) {
            view.setMaxLines(Int.MAX_VALUE)
        } else {
            view.setMaxLines(maxLines)
        }
    }

    private fun measureWidth(content: String, view: TextView): Int {
        val paint = view.getPaint() ?: return 0
        return StringUtils.getTextWidth(content, paint)
    }

    /**
     * The paint size starts at textPadding and the maximum width at fullWidth; callers may change
     * the paint size later.
     */
    fun createTextMeasurer(): TextMeasurer {
        val measurer = TextMeasurer()
        measurer.setPaintTextSize(textPadding.toFloat())
        measurer.setMaxWidth(fullWidth.toFloat())
        return measurer
    }

    fun createBorderDrawable(): Drawable {
        return ResourceUtils.createRoundRectDrawable(
            cornerRadius,
            accentColor,
            1,
            accentColor
        )
    }

    fun getLineWidth(thick: Boolean): Float {
        return if (thick) lineWidth else halfLineWidth
    }

    fun getTextColor(strong: Boolean): Int {
        return if (strong) strongColor else weakColor
    }

    fun createAltBorderDrawable(): Drawable {
        return ResourceUtils.createRoundRectDrawable(cornerRadius, tagColor, 1, tagColor)
    }

    /**
     * Returns the count from textMeasurer.countLines at whatever paint size was last set; null or
     * empty text gives 0 without calling it.
     */
    fun measureTextWidth(content: String?): Int {
        return if (TextUtils.isEmpty(content)) 0 else textMeasurer.countLines(
            content
        )
    }

    /**
     * Picks one of four drawables by darkMode and selected.
     */
    fun createIcon(selected: Boolean): Drawable {
        return if (darkMode) (if (selected) ResourceUtils.getDrawable(
            context,
            2131231593
        ) else ResourceUtils.getDrawable(context, 2131231591)) else (if (selected) ResourceUtils.getDrawable(
            context,
            2131231589
        ) else ResourceUtils.getDrawable(context, 2131231587))
    }

    /**
     * One third of the screen width minus scaled widthPaddingNarrow, truncated; for example, 1080
     * and 234 give 282.
     */
    fun getNarrowWidth(): Int {
        if (cachedNarrowWidth <= 0) {
            cachedNarrowWidth = ((DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.scaleIntToPx(context, widthPaddingNarrow)) / widthDivisor).toInt()
        }
        return cachedNarrowWidth
    }

    /**
     * Screen width minus scaled fullPadding, computed on first read and cached; the text measurer
     * uses it as its maximum width.
     */
    public val fullWidth: Int
        public get() {
            if (cachedFullWidth <= 0) {
                cachedFullWidth =
                    DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleIntToPx(
                        context,
                        fullPadding
                    )
            }
            return cachedFullWidth
        }

    /**
     * Measures content repeated repeatCount (4) times and adds ellipsisMargin; for example, "ab"
     * is measured as "abababab". Once cached, later calls return the same width whatever content
     * is passed.
     */
    fun measureRepeatedWidth(roleIdView: TextView, content: String): Int {
        var width: Int
        if (cachedEllipsisWidth > 0)
        {
            width = cachedEllipsisWidth
        } else {
            val builder = StringBuilder()
            var index = 0
            // The loop appends before it checks, so this guard stops a count of 0 or less from
            // appending anything.
            if (repeatCount > 0) {
                while (true) {
                    index++
                    builder.append(content)
                    if (index >= repeatCount) break
                }
            }
            cachedEllipsisWidth =
                measureWidth(builder.toString(), roleIdView) + ellipsisMargin
            width = cachedEllipsisWidth
        }
        return width
    }
}
