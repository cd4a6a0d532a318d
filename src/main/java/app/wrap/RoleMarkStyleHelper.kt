/*
 * Supplies the colors, rounded background drawables and pixel widths used to lay out role mark
 * rows. Construction resolves the context (the application context, or TelsaVoApp.mApp when none
 * is given), the display density and three fixed text colors. Everything else is resolved lazily
 * on first use and cached in fields where -1 or 0 marks a value not yet computed. The width
 * helpers measure text with a TextView's paint and memoize the results by text length, and
 * getRemainingWidth combines them into the space left in a row.
 */
package app.wrap

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.widget.TextView
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.RoleRelationCharacter
import com.telsavo.reader.system.TelsaVoApp
import java.text.DecimalFormat
import kotlin.math.max

/**
 * 角色标记样式与尺寸计算
 */
class RoleMarkStyleHelper(context: Context?) {
    private val context: Context
    private val cornerRadiusDp: Int = 9
    private var cornerRadius = -1f
    private var fillColor = -1
    private var strokeWidth = -1
    private val repeatCount = 4
    private var strokeColor = -1
    private var smallCornerRadius = -1f
    private val textPadding: Int = 17
    private var smallFillColor = -1
    private var largeCornerRadius = -1f
    private var largeFillColor = -1
    private var cachedRoleIdWidth = 0
    private val likeBlockDp = 118
    private var roleIdCharWidths:IntArray? = null
    private val roleIdBaseWidth: Int
    private val minWidthDp:Int = 18
    private var cachedMaxWidth =0

    private var cachedContentWidth = 0
    private var cachedScreenWidth = 0
    private var likeCharWidths:IntArray? = null
    private val density: Float
    private val decimalFormat: DecimalFormat
    private val highlightColor: Int
    private val normalColor: Int
    private val secondaryColor: Int

    private val roundRadiusDp = 20
    private var roundCornerRadius = -1f
    private var roundStrokeColor = -1

    init {
        this.context = (context?.applicationContext?:TelsaVoApp.mApp)
        density = DisplayUtils.getDensity(this.context)
        decimalFormat = DecimalFormat("#.0")
        highlightColor = ColorDrawableUtils.getColorFromContext(this.context,
            R.color.col_acc_ff2f40
        )
        normalColor = ColorDrawableUtils.getColorFromContext(this.context,
            R.color.col_666666
        )
        secondaryColor = ColorDrawableUtils.getColorFromContext(this.context,
            R.color.col_2C2C2C
        )
        // Holds 17dp in pixels, which is added to measured role id text as its padding; at density
        // 3 this is 51.
        roleIdBaseWidth = dpToPx(textPadding)
    }

    fun ensureRoundStyle() {
        // For lazy init, this radius treats <= 0 as unset, while the other style fields use -1.
        if (roundCornerRadius <= 0f) roundCornerRadius = dpToPxFloat(roundRadiusDp)
        if (roundStrokeColor == -1) roundStrokeColor = ColorDrawableUtils.getColorFromContext(
            context,
            R.color.col_E5E5E5
        )
    }

    fun applyRoundBackground(view: TextView?) {
        if (view == null) return
        ensureRoundStyle()
        // Passes roundStrokeColor in both color slots with a width of 1; a null drawable leaves
        // the view's background untouched.
        val drawable = ScreenUtils.createRoundedDrawable(
            roundCornerRadius,
            roundStrokeColor,
            1,
            roundStrokeColor
        ) ?: return
        view.background = drawable
    }

    fun measureTextWidth(content: String, textView: TextView): Int {
        val paint = textView.paint ?: return 0
        return StringUtils.getTextWidth(
            content,
            paint
        )
    }

    /**
     * Returns rounded pixels for sizes, while dpToPxFloat keeps the fraction for corner radii.
     */
    fun dpToPx(value: Int): Int = StringUtils.roundToInt(density * value)

    fun floatDpToPx(value: Float): Int = StringUtils.roundToInt(density * value)

    fun dpToPxFloat(value: Int): Float = density * value

    fun colorFor(highlighted: Boolean): Int = if (highlighted) highlightColor else normalColor

    fun formatLikeCount(count: Long): String {
        // A zero or negative count shows the like label instead of a number, or an empty string if
        // the label resolves to null.
        if (count <= 0L) {
            val text = context?.getString(R.string.label_like)
            return text ?: ""
        }
        if (count < 10000L) {
            return count.toString()
        }
        // From 10000 up, the count is shown in units of ten thousand with one decimal: 15000
        // becomes 1.5 and then 1.5w.
        return decimalFormat.format(count / 10000.0) + "w"
    }

    fun getContext(): Context = context

    fun getToggleDrawable(isOn: Boolean): Drawable =
        if (isOn) ScreenUtils.getDrawable(
            context,
            R.drawable.bg_book_on_state
        )
        else ScreenUtils.getDrawable(
            context,
            R.drawable.bg_book_off_state
        )

    fun getToggleIconDrawable(isOn: Boolean): Drawable =
        if (isOn) ScreenUtils.getDrawable(
            context,
            R.drawable.icon_red_heart_state
        )
        else ScreenUtils.getDrawable(
            context,
            R.drawable.icon_like_white_state
        )

    fun getRoleIdCharWidths(): IntArray {
        // Holds one array of 8 (repeatCount * 2) slots, allocated on first use and kept; slot i
        // holds the width of text of length i + 1.
        return roleIdCharWidths ?: IntArray(repeatCount * 2) { 0 }.also { roleIdCharWidths = it }
    }

    fun getRoleIdCharWidth(text: String, view: TextView?): Int {
        view ?: return 0
        // The width is cached by text length alone, so different strings of the same length share
        // one entry, here and in getLikeCharWidth. An empty text gives 0, and lengths beyond 8 are
        // measured on every call.
        val index = text.length - 1
        if (index < 0) return 0
        val values = getRoleIdCharWidths()
        if (values.size <= index) return measureTextWidth(text, view)
        // A value of 0 marks an unmeasured slot, so a text that measures 0 is measured again each
        // time.
        if (values[index] > 0) {
            return values[index]
        }
        values[index] = measureTextWidth(text, view)
        return values[index]
    }

    fun getMinWidthFor  (text: String, view: TextView?): Int {
        if (cachedMaxWidth <= 0) {
            // Sets a floor of 18dp, for example 54 px at density 3, so a short like count still
            // gets a minimum width.
            cachedMaxWidth = dpToPx(minWidthDp)
        }
        return max(
            cachedMaxWidth,
            getRoleIdCharWidth(
                text,
                view
            )
        )
    }

    fun joinRoleNames(list: List<RoleRelationCharacter>?): String {
        if (list == null) return ""
        // Needs at least two entries and joins only the first two names with '-'; a null name
        // becomes empty.
        if (list.size < 2) return ""
        //角色-角色
        return (list[0].name ?: "") + '-' + (list[1].name ?: "")
    }

    fun getLikeCharWidths(): IntArray {
        return likeCharWidths ?: IntArray(repeatCount * 2) { 0 }.also { likeCharWidths = it }
    }

    fun getSmallDrawable(): Drawable {
        ensureSmallStyle()
        return ScreenUtils.createRoundedDrawable(
            smallCornerRadius,
            smallFillColor,
            1,
            smallFillColor
        )
    }

    fun getLargeDrawable(): Drawable {
        ensureLargeStyle()
        return ScreenUtils.createRoundedDrawable(
            largeCornerRadius,
            largeFillColor,
            1,
            largeFillColor
        )
    }

    fun getSecondaryColor(): Int = secondaryColor

    fun getRoleIdWidth(roleIdView: TextView, content: String): Int {
        // Computed once from the first content seen, repeated 4 times, plus the 17dp padding;
        // later calls return that value whatever content or view they pass.
        if (cachedRoleIdWidth <= 0) {
            val builder = StringBuilder()
            val times = repeatCount
            for (i in 0 until times) {
                builder.append(content)
            }
            cachedRoleIdWidth = measureTextWidth(builder.toString(), roleIdView) + roleIdBaseWidth
        }
        return cachedRoleIdWidth
    }

    fun getRepeatCount(): Int = repeatCount

    fun getLikeCharWidth(text: String, view: TextView): Int {
        val index = text.length - 1
        if (index < 0) return 0
        val values = getLikeCharWidths()
        if (values.size <= index) return measureTextWidth(text, view)
        if (values[index] > 0) {
            return values[index]
        }
        values[index] = measureTextWidth(text, view)
        return values[index]
    }

    fun getNormalDrawable(): Drawable {
        ensureNormalStyle()
        return ScreenUtils.createRoundedDrawable(
            cornerRadius,
            fillColor,
            strokeWidth,
            strokeColor
        )
    }

    fun getRemainingWidth(
        roleIdContent: String,
        roleIdView: TextView?,
        likeContent: String,
        likeView: TextView?,
        maxLength: Int
    ): Int {
        // Gives the row width left after the fixed 118dp block, for example 1080 - 354 = 726 px at
        // density 3, and caches it after the first call.
        if (cachedContentWidth <= 0) cachedContentWidth =
            getScreenWidth() - dpToPx(likeBlockDp)
        // Without a role id, only the like count's width is removed.
        if (TextUtils.isEmpty(roleIdContent) || roleIdView == null) {
            return cachedContentWidth - getMinWidthFor(likeContent, likeView)
        }
        if (roleIdContent.length <= maxLength) {
            // A role id of at most maxLength characters is measured through the like-width cache,
            // which is keyed by length, and its padding is added.
            return cachedContentWidth - getLikeCharWidth(roleIdContent, roleIdView) - roleIdBaseWidth - getMinWidthFor(likeContent, likeView)
        }
        // Longer role ids use cachedRoleIdWidth, which stays 0 until getRoleIdWidth has run, so
        // that call must come first for the role id to be subtracted.
        return cachedContentWidth - cachedRoleIdWidth - getMinWidthFor(likeContent, likeView)
    }

    fun getScreenWidth(): Int {
        // The screen width is read once and kept for the life of this helper.
        if (cachedScreenWidth > 0) return cachedScreenWidth
        cachedScreenWidth = DisplayUtils.getScreenWidth(context)
        return cachedScreenWidth
    }

    fun toScaledDp(ctx: Context, value: Int): Float {
        context ?: return dpToPx(value).toFloat()
        val px = dpToPx(value)
        val density = DisplayUtils.getScaledDensity(ctx)
        // Converts dp to pixels, then divides by ctx's scaled density. For example, 10dp at
        // density 3 is 30 px, which becomes 10 with a scaled density of 3. A non-positive scaled
        // density returns the raw pixels.
        return if (density > 0f) px / density else px.toFloat()
    }

    fun ensureSmallStyle() {
        // The small and large styles use 10dp and 12dp radii and pass one color as both fill and
        // stroke.
        if (smallCornerRadius <= -1f) smallCornerRadius = dpToPxFloat(10)
        if (smallFillColor == -1) smallFillColor = ColorDrawableUtils.getColorFromContext(
            context,
            R.color.white
        )
    }

    fun ensureLargeStyle() {
        if (largeCornerRadius <= -1f) largeCornerRadius = dpToPxFloat(12)
        if (largeFillColor == -1) largeFillColor = ColorDrawableUtils.getColorFromContext(
            context,
            R.color.col_F5F5F5
        )
    }

    fun ensureNormalStyle() {
        if (cornerRadius <= -1f) {
            cornerRadius = dpToPxFloat(cornerRadiusDp)
        }
        if (strokeColor == -1) strokeColor = ColorDrawableUtils.getColorFromContext(
            context,
            R.color.col_CC9A43
        )
        if (fillColor == -1) fillColor = ColorDrawableUtils.getColorFromContext(
            context,
            R.color.col_FFF5DC
        )
        // Sets a half-dp border, rounded to whole pixels.
        if (strokeWidth == -1) strokeWidth = floatDpToPx(0.5f)
    }

    fun getDefaultIconRes(): Int = R.drawable.pic_def_book

    companion object {
        fun decrementClamped(value: Long): Long {
            val result = value - 1L
            // The result never drops below 0, so decrementClamped(0) stays 0, while increment has
            // no upper bound.
            return if (result < 0L) 0L else result
        }

        /**
         * forward true gives value + 1 and false gives the clamped decrement, for example
         * stepBy(5, true) = 6 and stepBy(0, false) = 0.
         */
        fun stepBy(value: Long, forward: Boolean): Long =
            if (forward) increment(value)
            else decrementClamped(value)

        fun increment(value: Long): Long = value + 1L
    }
}
