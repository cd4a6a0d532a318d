/*
 * Applies day or night styling to views and computes the pixel sizes for several lists, grids and
 * panels. The constructor reads the day/night setting, resolves the tag and frame colours, and
 * converts fixed dp values to pixels once. The other methods read those fields to set text
 * colours, rounded or stroked backgrounds, icons, margins and spacer heights. Grid spacing, label
 * sizes, the bottom margin and the navigation bar height are computed on first request and cached
 * in mutable fields, where 0 means "not computed yet". View-styling methods skip null views, and
 * those that need an Activity hide the view when it is null.
 */
package app.comment.mention

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util4.ActivityNavigator
import app.util4.AppPrefs
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import com.telsavo.reader.system.TelsaVoApp
import java.text.DecimalFormat

/**
 * desc : 资源
 */
class ThemeHelper {
    /**
     * Cached size for the first label from getTextWidth. It is 0 until measured, and getTextWidth
     * never returns less than the 64dp floor.
     */
    @JvmField
    var horizontalItemHeight = 0

    /**
     * Cached getTextWidth result for ordinary labels. It is 0 until first measured.
     */
    @JvmField
    var itemHeight = 0

    /**
     * Cached getTextWidth result when allowOverflow is true. It is kept apart from itemHeight
     * because its extra padding is 28dp, not 20dp.
     */
    @JvmField
    var tallItemHeight = 0

    /**
     * Largest value passed so far to updateMaxInset(Int). It only grows.
     */
    @JvmField
    var peakInset = 0

    /**
     * Navigation bar height cached by getNavigationBarHeight. Only a positive result is kept, so 0
     * means the next call queries again.
     */
    @JvmField
    var navigationBarHeight = 0

    /**
     * Item size from computeRowSpacingLarge. It is set together with colSpacing, and both getters
     * treat 0 here as "not computed".
     */
    @JvmField
    var rowHeight = 0

    //format
    @JvmField
    var decimalFormat: DecimalFormat? = null

    /**
     * Gap between large grid items. It is written only together with rowHeight.
     */
    @JvmField
    var colSpacing = 0

    /**
     * Bottom margin in px, filled in by getBottomMargin on first use.
     */
    @JvmField
    var bottomMargin = 0

    /**
     * Item size from computeRowSpacingSmall, set together with rowGap. getRowGap checks this
     * field, not rowGap, to decide whether to compute.
     */
    @JvmField
    var rowSpacing = 0

    @JvmField
    var rowGap = 0

    /**
     * Used by both grid computations and by getEmojiSpanCount. Changing it also changes the gap
     * count (columnCount - 1) in every spacing calculation.
     */
    @JvmField
    val columnCount = 7

    @JvmField
    val gridPadding = 4

    @JvmField
    val frameRadiusDp = 8

    @JvmField
    val borderRadiusDp = 1.5f

    @JvmField
    val largeItemSizeDp = 30

    @JvmField
    val smallItemSizeDp = 27

    @JvmField
    val smallGridPaddingDp = 30

    @JvmField
    val largeGridPaddingDp = 30

    @JvmField
    val minSpacingDp = 4

    /**
     * Converted to minInset in the constructor. getTopBarHeight and getMaxInset use it as the
     * lower bound for the inset.
     */
    @JvmField
    val minInsetDp = 247

    @JvmField
    val cardRadiusDp = 6

    @JvmField
    val buttonRadiusDp = 16.5f

    @JvmField
    val smallGapDp = 5

    @JvmField
    val compactTopPaddingDp = 47

    @JvmField
    val horizontalTopPaddingDp = 12

    @JvmField
    val verticalTopPaddingDp = 114

    /**
     * Subtracted from verticalTopPadding by getTopPadding for the vertical layout that is not on
     * the right.
     */
    @JvmField
    val topPaddingReductionDp = 36

    @JvmField
    val wideTopPaddingDp = 40

    @JvmField
    val mediumTopPaddingDp = 39

    @JvmField
    val dividerRadiusDp = 2

    /**
     * Floor that getTextWidth applies to the first-label size. getListHeight adds it to
     * horizontalExtraHeightDp for the user list row.
     */
    @JvmField
    val minHorizontalItemHeightDp = 64

    @JvmField
    val horizontalExtraHeightDp = 44

    @JvmField
    val horizontalTextSizeDp = 12

    @JvmField
    val horizontalTextSpacingDp = 6

    @JvmField
    val minItemHeightDp = 34

    @JvmField
    val minTallItemHeightDp = 42

    @JvmField
    val itemTextSizeDp = 13

    @JvmField
    val itemExtraHeightDp = 20

    @JvmField
    val tallItemExtraHeightDp = 28

    @JvmField
    val largePaddingDp = 16

    @JvmField
    val smallPaddingDp = 8

    @JvmField
    val iconSpacingDp = 4

    @JvmField
    val thumbWidthDp = 15

    @JvmField
    val tagRadiusDp = 6

    @JvmField
    val bottomBarMinHeightDp = 34

    @JvmField
    val bottomMarginDp = 12

    /**
     * Added on top of the passed margin in applyBottomMarginValue. Because it is a var, a caller
     * can change it and the next call uses the new value.
     */
    @JvmField
    var innerMarginExtraDp = 8

    /**
     * Application context, or the app-wide instance when none was passed. It can still be null,
     * and then getTextWidth skips measuring and the count formatters return an empty string.
     */
    @JvmField
    val appContext: Context?

    @JvmField
    val density: Float

    /**
     * Span the grid columns are fitted into, read from DisplayUtils.getScreenWidth.
     * getScreenHeight reads it again whenever the cached value is not positive.
     */
    @JvmField
    var screenHeight = 0

    /**
     * Fixed when the object is built. Every day/night branch in this class reads it through
     * isNightMode.
     */
    @JvmField
    val nightMode: Boolean

    /**
     * Background colour shared by frames, unselected tags, footer lines and the default name and
     * avatar drawables.
     */
    @JvmField
    val frameColor: Int

    @JvmField
    val tagTextColor: Int

    @JvmField
    val tagBackgroundColor: Int

    @JvmField
    val selectedTagTextColor: Int

    @JvmField
    val selectedTagStrokeColor: Int

    /**
     * Comes from the same colour resource in both modes. Only the selected text and stroke colours
     * change with the mode.
     */
    @JvmField
    val selectedTagBackgroundColor: Int

    //主色
    @JvmField
    val primaryColor: Int

    @JvmField
    val horizontalTopPadding: Int

    @JvmField
    val verticalTopPadding: Int

    /**
     * Tag corner radius in px, kept as a float (6dp times density). Both selected and unselected
     * tag backgrounds use it.
     */
    @JvmField
    val tagRadius: Float

    /**
     * 0.5dp rounded to whole pixels, so at density 2 the stroke is 1px.
     */
    @JvmField
    var tagStrokeWidth: Int

    /**
     * 247dp converted to px.
     */
    @JvmField
    val minInset: Int

    @JvmField
    val largePadding: Int

    /**
     * 8dp in px. Also used as the small tag top margin and as the extra list height and top margin
     * in the match list helpers.
     */
    @JvmField
    val smallPadding: Int

    /**
     * Colours and px sizes are resolved once here. A change of day/night mode needs a new
     * instance. With a null context, the application instance held by TelsaVoApp is used.
     */
    constructor(context: Context?, isCheckDayNight: Boolean) {
        // Storing applicationContext means the helper keeps no reference to an Activity passed in.
        appContext = context?.applicationContext ?: TelsaVoApp.mApp
        // Density is read only here. Every scale helper multiplies by this value, so later display
        // changes are not picked up.
        density = DisplayUtils.getDensity(appContext)
        screenHeight = DisplayUtils.getScreenWidth(appContext)
        // When isCheckDayNight is false, the helper stays in day mode whatever the stored
        // preference says.
        nightMode = if (isCheckDayNight) isNightFeatureEnabled() else false
        // Read before the branch because tag text uses the primary colour in both modes.
        val colorPrimary = getColor(2131099750)
        // Each branch picks a background layer and a theme colour. Frame and tag backgrounds share
        // the layer, and selected tag text and stroke share the theme colour.
        if (isNightMode()) {
            val bgColorLayer = getColor(2131099946)
            val themeColor = getColor(2131100389)
            frameColor = bgColorLayer
            tagTextColor = colorPrimary
            tagBackgroundColor = bgColorLayer
            selectedTagTextColor = themeColor
            selectedTagStrokeColor = themeColor
            selectedTagBackgroundColor = getColor(2131100359)
        } else {
            val bgColorLayer = getColor(2131100700)
            val themeColor = getColor(2131100330)
            frameColor = bgColorLayer
            tagTextColor = colorPrimary
            tagBackgroundColor = bgColorLayer
            selectedTagTextColor = themeColor
            selectedTagStrokeColor = themeColor
            selectedTagBackgroundColor = getColor(2131100359)
        }
        primaryColor = colorPrimary

        scaleToPx(47)
        horizontalTopPadding = scaleToPx(12)
        // Stored in px so getTopPadding can return it without converting again. The smaller
        // vertical padding is derived from it at call time.
        verticalTopPadding = scaleToPx(114)
        scaleToPx(40)
        scaleToPx(39)

        // Kept unrounded because the drawable helpers take a float radius.
        tagRadius = scaleToFloat(6)
        tagStrokeWidth = scaleFloatToPx(0.5f)
        minInset = scaleToPx(247)
        largePadding = scaleToPx(16)
        smallPadding = scaleToPx(8)
    }

    /**
     * Returns whatever loadDrawable gives, so callers must handle null.
     */
    fun getDefaultIcon(): Drawable? {
        return if (isNightMode()) {
            loadDrawable(2131232930)
        } else {
            loadDrawable(2131232931)
        }

    }

    fun getContext(): Context? = appContext

    /**
     * Reads the stored preference on every call. Within this class only the constructor calls it,
     * so later preference changes do not alter isNightMode.
     */
    fun isNightFeatureEnabled(): Boolean {
        return AppPrefs.isAppDayNightMode()
    }

    fun isNightMode() = nightMode

    fun setTitleTextColor(textView: TextView?) {
        if (textView == null) {
            return
        }
        if (isNightMode()) {
            textView.setTextColor(getColor(2131100708))
        } else {
            textView.setTextColor(getColor(2131099905))
        }
    }

    /**
     * The 1px stroke is drawn in the fill colour, so the shape looks like a plain rounded fill.
     * Callers that need a visible border use createStrokedDrawable with a separate stroke colour.
     */
    fun createRoundedDrawable(radius: Float, color: Int): Drawable? {
        return createStrokedDrawable(radius, color, 1, color)
    }

    fun createStrokedDrawable(
        radius: Float, color: Int, stroke: Int, strokeColor: Int
    ): Drawable? {
        return ScreenUtils.createStrokedDrawable(radius, color, stroke, strokeColor)
    }

    /**
     * Never returns null. If the rounded shape cannot be built, it falls back to a plain
     * ColorDrawable of the same colour.
     */
    fun createDividerDrawable(): Drawable {
        val color = if (isNightMode()) 2131099946 else 2131099980
        val drawable = createRoundedDrawable(
            scaleToFloat(dividerRadiusDp), getColor(color)
        )
        return drawable ?: ColorDrawable(getColor(color))
    }

    fun loadDrawable(drawableRes: Int): Drawable? {
        return ScreenUtils.loadDrawable(appContext, drawableRes)
    }

    fun getColor(colorRes: Int): Int {
        return ColorDrawableUtils.getColorFromContext(appContext, colorRes)
    }

    /**
     * Converts dp to px by multiplying by density and rounding. For example, 12dp at density 2.75
     * gives 33px.
     */
    fun scaleToPx(value: Int): Int {
        return StringUtils.roundToInt(density * value)
    }

    /**
     * Same product as scaleToPx but unrounded, for radii and sizes that accept fractions.
     */
    fun scaleToFloat(value: Int): Float {
        return density * value
    }

    fun scaleFloatToPx(value: Float): Int {
        return roundToPx(density * value)
    }

    fun roundToPx(value: Float): Int {
        return StringUtils.roundToInt(value)
    }

    fun scaleFloat(value: Float): Float {
        return density * value
    }

    /**
     * 数值转 dp
     */
    fun scaleDp(context: Context?, value: Int): Float {
        // Turns a dp value into a number for TextView.textSize, which is read as sp. The px value
        // is divided by the scaled density, so the text draws at the dp size whatever the user's
        // font scale. Example: at density 2 and scaled density 2.4, 12 becomes 24px, then 10sp,
        // which still draws at 24px. The null check is on appContext, while the scaled density
        // comes from the passed context.
        if (appContext == null) {
            return scaleToPx(value).toFloat()
        }
        val px = scaleToPx(value)
        val density = DisplayUtils.getScaledDensity(context)
        // If the scaled density is not positive, the px value is returned unchanged rather than
        // dividing by it.
        return if (density > 0f) px / density else px.toFloat()
    }

    /**
     * Returns the dp number itself (6), not pixels.
     */
    fun getButtonRadius() = cardRadiusDp

    /**
     * Returns minInset, which is already in px.
     */
    fun getTopBarHeight() = minInset

    /**
     * The first call fills rowSpacing and rowGap together. If the screen span is not positive
     * nothing is computed, 0 is returned, and the next call tries again.
     */
    fun getRowSpacing(): Int {
        if (rowSpacing > 0) {
            return rowSpacing
        }
        computeRowSpacingSmall()
        return rowSpacing
    }

    fun getRowHeight(): Int {
        if (rowHeight > 0) {
            return rowHeight
        }
        computeRowSpacingLarge()
        return rowHeight
    }

    /**
     * Checks rowHeight, not colSpacing, because computeRowSpacingLarge sets both together.
     * colSpacing itself can end up 0 or below after a completed computation.
     */
    fun getColSpacing(): Int {
        if (rowHeight > 0) {
            return colSpacing
        }
        computeRowSpacingLarge()
        return colSpacing
    }

    fun getColumnCount() = columnCount

    /**
     * Uses the same pairing as getColSpacing: a positive rowSpacing means rowGap has already been
     * computed.
     */
    fun getRowGap(): Int {
        if (rowSpacing > 0) {
            return rowGap
        }
        computeRowSpacingSmall()
        return rowGap
    }

    fun getGridPadding() = gridPadding

    fun getSmallGap(): Float {
        return scaleToFloat(smallGapDp)
    }

    /**
     * Reads the screen value again only while the cached one is not positive.
     */
    fun getScreenHeight(): Int {
        if (screenHeight > 0) {
            return screenHeight
        }
        screenHeight = DisplayUtils.getScreenWidth(appContext)
        return screenHeight
    }

    fun getThumbWidth() = scaleToPx(thumbWidthDp)

    /**
     * Font height from StringUtils, or 0 for a null paint.
     */
    fun getPaintHeight(paint: Paint?): Int {
        return paint?.let {
            StringUtils.getFontHeight(it)
        } ?: 0
    }

    /**
     * An error is printed and treated as 0. Only positive results are cached, so after a failed or
     * zero lookup the next call queries again.
     */
    fun getNavigationBarHeight(context: Context?): Int {
        if (navigationBarHeight > 0) {
            return navigationBarHeight
        }
        try {
            navigationBarHeight = Math.max(0, ScreenUtils.getNavigationBarHeight(context))
            return navigationBarHeight
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        navigationBarHeight = 0
        return 0
    }

    /**
     * Both modes return the same pair of resources. select chooses the checked one.
     */
    fun getCheckIconRes(select: Boolean): Int {
        return if (isNightMode()) {
            if (select) 2131232610 else 2131232607
        } else {
            if (select) 2131232610 else 2131232607
        }

    }

    /**
     * An unselected view has its image cleared rather than set to an unchecked image. Both modes
     * set the same checked image.
     */
    fun setCheckIcon(view: ImageView?, select: Boolean) {
        if (view == null) {
            return
        }
        if (!select) {
            view.setImageDrawable(null)
        } else {
            if (isNightMode()) {
                view.setImageResource(2131232379)
            } else {
                view.setImageResource(2131232379)
            }
        }
    }

    /**
     * 卡片背景
     */
    fun updateMaxInset(view: View?) {
        // Gives the view a card background: a 6dp rounded fill in the mode colour, or a flat
        // colour if the drawable cannot be built. This overload has nothing to do with the Int
        // overload that tracks peakInset.
        if (view == null) {
            return
        }
        val color =
            if (isNightMode()) getColor(2131099946) else getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
        val drawable = createRoundedDrawable(scaleToFloat(cardRadiusDp), color)
        if (drawable != null) {
            view.background = drawable
        } else {
            view.setBackgroundColor(color)
        }
    }

    /**
     * 分级背景 ： item 背景
     */
    fun applyFrameBackground(view: View?) {
        // Fills the view with a rounded 8dp shape in frameColor, or with a flat frameColor if the
        // shape is null.
        if (view == null) {
            return
        }
        setBackgroundOrColor(
            view,
            createRoundedDrawable(scaleToFloat(frameRadiusDp), frameColor),
            frameColor
        )
    }


    /**
     * Shared fallback for the frame and border helpers: a null drawable becomes a flat fill of the
     * given colour.
     */
    fun setBackgroundOrColor(view: View?, drawable: Drawable?, fallbackColor: Int) {
        view ?: return

        if (drawable != null) {
            view.background = drawable
        } else {
            view.setBackgroundColor(fallbackColor)
        }
    }

    /**
     * Turns the view into a spacer exactly as tall as the navigation bar. The view is hidden when
     * there is no activity, the app reports no navigation bar, the height is 0, or the view has no
     * layout params yet.
     */
    fun updateNavigationBarPlaceholder(view: View?, activity: Activity?) {
        if (view == null) {
            return
        }
        if (activity == null) {
            view.visibility = View.GONE
            return
        }
        if (!TelsaVoApp.isHasNavigationBar) {
            view.visibility = View.GONE
            return
        }
        val navigationBarHeight = getNavigationBarHeight(activity)
        if (navigationBarHeight <= 0) {
            view.visibility = View.GONE
            return
        }
        val layoutParams = view.layoutParams
        if (layoutParams == null) {
            view.visibility = View.GONE
            return
        }
        layoutParams.height = navigationBarHeight
        // The layout params are assigned back so the new height takes effect.
        view.layoutParams = layoutParams
        if (isNightMode()) {
            view.setBackgroundColor(getColor(2131099711))
        } else {
            view.setBackgroundColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Keeps a running maximum: equal or smaller values are ignored.
     */
    fun updateMaxInset(inset: Int) {
        if (peakInset < inset) {
            peakInset = inset
        }
    }

    fun getPeakInset() = peakInset

    /**
     * Never below minInset. With peakInset still 0 and density 2, this returns 494.
     */
    fun getMaxInset() = Math.max(peakInset, getTopBarHeight())

    fun updateStatusBarHeight(
        view: View?, activity: Activity?, transparentBackground: Boolean
    ) {
        if (view == null) {
            return
        }
        if (activity == null) {
            view.visibility = View.GONE
            return
        }
        // Without a navigation bar, the spacer is 34dp. With one and a transparent background, it
        // is at least the bar height. Otherwise it is 0px. Example at density 2 with a 96px bar
        // and a transparent background: max(68, 96) = 96.
        val height = if (!TelsaVoApp.isHasNavigationBar) {
            scaleToPx(bottomBarMinHeightDp)
        } else if (transparentBackground) {
            Math.max(scaleToPx(bottomBarMinHeightDp), getNavigationBarHeight(activity))
        } else {
            0
        }
        // A view with no layout params yet is hidden, and the background and clickable state are
        // not changed.
        val layoutParams = view.layoutParams ?: run {
            view.visibility = View.GONE
            return
        }
        layoutParams.height = height

        if (isNightMode()) {
            view.setBackgroundColor(getColor(2131099711))
        } else {
            view.setBackgroundColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        }
        view.layoutParams = layoutParams
        view.visibility = View.VISIBLE
        // Every path that reaches this point leaves the spacer visible and clickable, even when
        // its height is 0.
        view.isClickable = true
    }

    /**
     * 边框
     */
    fun applyOutlineBackground(view: View?) {
        // Only a view with no background gets the 13.5dp outline fill, so an existing background
        // is never replaced.
        if (view == null) {
            return
        }
        val background = view.background
        if (background != null) {
            return
        }
        if (isNightMode()) {
            view.background =
                createRoundedDrawable(scaleFloat(13.5f), getColor(2131100389))
        } else {
            view.background =
                createRoundedDrawable(scaleFloat(13.5f), getColor(2131100330))
        }
    }

    fun applyBottomMarginValue(view: View?, bottomMargin: Int, fromOuterStyle: Boolean) {
        if (view == null) {
            return
        }

        // The target is the passed margin plus innerMarginExtraDp. At density 2, a margin of 96
        // becomes 112.
        val targetMargin = bottomMargin + scaleToPx(innerMarginExtraDp)
        val layoutParams = view.layoutParams
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }

        // With fromOuterStyle the margin is set to exactly the target. Otherwise the margin is
        // only raised, never lowered. Views without margin params are left alone.
        if (fromOuterStyle) {
            if (layoutParams.bottomMargin != targetMargin) {
                layoutParams.bottomMargin = targetMargin
                view.layoutParams = layoutParams
            }
            return
        }

        if (layoutParams.bottomMargin < targetMargin) {
            layoutParams.bottomMargin = targetMargin
            view.layoutParams = layoutParams
        }
    }

    fun applyBottomMargin(view: View?, innerView: View?, fromOuterStyle: Boolean) {
        if (view == null) {
            return
        }
        val layoutParams = view.layoutParams

        // Outer style forces the margin to getBottomMargin and leaves innerView untouched. If
        // fromOuterStyle is true but the params have no margins, the path below runs instead and
        // changes nothing, since it also needs margin params.
        if (fromOuterStyle && layoutParams is ViewGroup.MarginLayoutParams) {
            val targetMargin = getBottomMargin()
            if (layoutParams.bottomMargin != targetMargin) {
                layoutParams.bottomMargin = targetMargin
                view.layoutParams = layoutParams
            }
            return
        }

        // Without a context the navigation bar cannot be measured, so nothing is changed.
        val context = appContext ?: return
        // The target is the larger of the 12dp margin and the bar height. At density 2 with a 96px
        // bar, the outer view gets at least 96 and innerView gets 96 + 16 = 112.
        val targetMargin = Math.max(getBottomMargin(), getNavigationBarHeight(context))
        if (targetMargin <= 0) {
            return
        }

        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (layoutParams.bottomMargin < targetMargin) {
                layoutParams.bottomMargin = targetMargin
                view.layoutParams = layoutParams
            }
            applyBottomMarginValue(innerView, targetMargin, fromOuterStyle)
        }
    }

    /**
     * 12dp in px, cached after the first call. At density 2 it is 24.
     */
    fun getBottomMargin(): Int {
        if (bottomMargin > 0) {
            return bottomMargin
        }
        bottomMargin = scaleToPx(bottomMarginDp)
        return bottomMargin
    }

    fun applyIconStates(
        knowledgeView: ImageView?,
        starView: ImageView?,
        likeView: ImageView?,
        shareView: ImageView?
    ) {
        // The star and like images follow the mode, while the knowledge and share views are always
        // shown in their selected state.
        if (isNightMode()) {
            setImageRes(starView, 2131231546)
            setImageRes(likeView, 2131231522)
        } else {
            setImageRes(starView, 2131231545)
            setImageRes(likeView, 2131231521)
        }
        setLikeIcon(knowledgeView, true)
        setStateIcon(shareView, true)
    }

    fun setImageRes(view: ImageView?, resId: Int) {
        view?.setImageResource(resId)
    }

    fun setStateIcon(view: ImageView?, selected: Boolean) {
        // Four images, one for each combination of mode and selection.
        if (isNightMode()) {
            if (selected) {
                setImageRes(view, 2131231535)
            } else {
                setImageRes(view, 2131231538)
            }
        } else {
            if (selected) {
                setImageRes(view, 2131231534)
            } else {
                setImageRes(view, 2131231537)
            }
        }
    }

    fun setLikeIcon(view: ImageView?, selected: Boolean) {
        // The unselected images match setStateIcon's unselected images. Only the selected images
        // differ between the two methods.
        if (isNightMode()) {
            if (selected) {
                setImageRes(view, 2131231542)
            } else {
                setImageRes(view, 2131231538)
            }
        } else {
            if (selected) {
                setImageRes(view, 2131231541)
            } else {
                setImageRes(view, 2131231537)
            }
        }
    }


    fun applyTitleColor(view: TextView?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setTextColor(getColor(2131100678))
        } else {
            view.setTextColor(getColor(2131099918))
        }
    }

    /**
     * Same text colours as applyTitleColor, plus a flat fill in the tag background colour.
     */
    fun applyTextStyle(view: TextView?) {
        view ?: return
        if (isNightMode()) {
            view.setTextColor(getColor(2131100678))
        } else {
            view.setTextColor(getColor(2131099918))
        }
        view.setBackgroundColor(tagBackgroundColor)
    }

    fun applyTagStyle(view: TextView?, isActive: Boolean, useSmallSpacing: Boolean) {
        view ?: return
        val layoutParams = view.layoutParams
        var changed = false
        // With useSmallSpacing, the tag gets an 8dp top margin and horizontal centring. Otherwise
        // it gets no top margin and full centring. FrameLayout.LayoutParams extends
        // MarginLayoutParams, so both blocks can apply to one view.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (useSmallSpacing) {
                if (layoutParams.topMargin != smallPadding) {
                    layoutParams.topMargin = smallPadding
                    changed = true
                }
            } else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0
                changed = true
            }
        }
        if (layoutParams is FrameLayout.LayoutParams) {
            if (useSmallSpacing) {
                if (layoutParams.gravity != Gravity.CENTER_HORIZONTAL) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    changed = true
                }
            } else if (layoutParams.gravity != Gravity.CENTER) {
                layoutParams.gravity = Gravity.CENTER
                changed = true
            }
        }
        // Layout params are assigned back only when something changed, which avoids a needless
        // layout request.
        if (changed) {
            view.layoutParams = layoutParams
        }
        // Active tags get a stroked background in the selected colours, and inactive tags get a
        // plain rounded fill. Each falls back to a flat colour if its drawable is null.
        if (isActive) {
            view.setTextColor(selectedTagTextColor)
            val selectedBg = createStrokedDrawable(
                tagRadius, selectedTagBackgroundColor, tagStrokeWidth, selectedTagStrokeColor
            )
            if (selectedBg != null) {
                view.background = selectedBg
            } else {
                view.setBackgroundColor(selectedTagBackgroundColor)
            }
        } else {
            view.setTextColor(tagTextColor)
            val normalBg = createRoundedDrawable(tagRadius, tagBackgroundColor)
            if (normalBg != null) {
                view.background = normalBg
            } else {
                view.setBackgroundColor(tagBackgroundColor)
            }
        }
    }

    fun formatCountOrEmpty(value: Long): String {
        // Positive counts are formatted with formatNumber. Zero and negative counts show a string
        // resource, or an empty string when there is no context.
        return if (isPositive(value)) formatNumber(value) else (appContext?.getString(2131822325) ?: "")
    }

    fun formatCountOrPlaceholder(value: Long): String {
        // Same as formatCountOrEmpty, but non-positive counts show a different string resource.
        return if (isPositive(value)) formatNumber(value) else (appContext?.getString(2131821030)
            ?: "")
    }

    fun formatNumber(number: Long): String {
        if (number < 10000L) {
            return number.toString()
        }
        if (number == 10000L) {
            return "1\u4e07"
        }
        val formatter = getDecimalFormat()
        try {
            // DecimalFormat rounds half-even, so values are rounded rather than cut off: 19999
            // becomes 2.0 with the suffix.
            return formatter?.format(number.toDouble() / 10000) + "\u4e07"
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // This fallback uses integer division and drops the fraction, so 19999 gives 1.
        return "${number / 10000}\u4e07"
    }

    fun setWhiteTextColor(view: TextView?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setTextColor(getColor(2131100709))
        } else {
            view.setTextColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        }
    }

    fun setAccentTextColor(view: TextView?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setTextColor(getColor(2131100379))
        } else {
            view.setTextColor(getColor(2131100330))
        }
    }

    /**
     * The selected image is the same in both modes, and only the unselected image depends on the
     * mode.
     */
    fun setPlayIcon(it: ImageView?, selected: Boolean) {
        if (it == null) {
            return
        }
        if (isNightMode()) {
            if (selected) {
                it.setImageResource(2131231544)
            } else {
                it.setImageResource(2131232790)
            }
        } else {
            if (selected) {
                it.setImageResource(2131231544)
            } else {
                it.setImageResource(2131232789)
            }
        }
    }

    /**
     * Both modes use the same two resources.
     */
    fun setFavIcon(it: ImageView?, selected: Boolean) {
        if (it == null) {
            return
        }
        if (isNightMode()) {
            if (selected) {
                it.setImageResource(2131231544)
            } else {
                it.setImageResource(2131232791)
            }
        } else {
            if (selected) {
                it.setImageResource(2131231544)
            } else {
                it.setImageResource(2131232791)
            }
        }
    }

    fun setBackgroundRes(it: ImageView?) {
        it ?: return
        it.setImageDrawable(loadDrawable(2131231557))
    }

    fun getEmptyIconRes(): Int {
        return if (isNightMode()) {
            2131233132
        } else {
            2131233132
        }
    }

    fun getTextWidth(firstLabel: Boolean, allowOverflow: Boolean): Int {
        // Each of the three label kinds (first label, allowOverflow and ordinary) has its own
        // cache. A cached size is returned raised to its dp floor, so at density 2 the first label
        // is never below 128px.
        if (firstLabel) {
            if (horizontalItemHeight > 0) {
                return Math.max(horizontalItemHeight, scaleToPx(minHorizontalItemHeightDp))
            }
            // Measures once with a throwaway TextView at 12dp text: font height plus status bar
            // height, plus 6dp and 44dp. Without a context nothing is measured and the floor is
            // returned.
            appContext?.let {
                val textView = TextView(it)
                textView.textSize = scaleDp(it, horizontalTextSizeDp)
                val textPaint = textView.paint
                horizontalItemHeight = StringUtils.roundToInt(
                    getPaintPaddedWidth(textPaint) + scaleToFloat(horizontalTextSpacingDp) + scaleToFloat(horizontalExtraHeightDp)
                )
            }
            return Math.max(horizontalItemHeight, scaleToPx(minHorizontalItemHeightDp))
        }
        if (allowOverflow) {
            if (tallItemHeight > 0) {
                return Math.max(tallItemHeight, scaleToPx(minTallItemHeightDp))
            }
        } else {
            if (itemHeight > 0) {
                return Math.max(itemHeight, scaleToPx(minItemHeightDp))
            }
        }

        // Same measurement at 13dp text, adding 28dp for the allowOverflow size or 20dp for the
        // ordinary size. Each result goes only into its own cache.
        appContext?.let {
            val textView = TextView(it)
            textView.textSize = scaleDp(it, itemTextSizeDp)
            val textPaint = textView.paint
            if (allowOverflow) {
                tallItemHeight = StringUtils.roundToInt(getPaintPaddedWidth(textPaint) + scaleToFloat(tallItemExtraHeightDp))
            } else {
                itemHeight = StringUtils.roundToInt(getPaintPaddedWidth(textPaint) + scaleToFloat(itemExtraHeightDp))
            }
        }
        return if (allowOverflow) {
            Math.max(tallItemHeight, scaleToPx(minTallItemHeightDp))
        } else {
            Math.max(itemHeight, scaleToPx(minItemHeightDp))
        }
    }

    /**
     * Font height of the paint plus the status bar height reported by ScreenUtils.
     */
    fun getPaintPaddedWidth(paint: Paint?): Int {
        return getPaintHeight(paint) + ScreenUtils.getStatusBarHeight()
    }

    /**
     * Returns a resolved colour value, not a resource id. Both modes use the same two colours.
     */
    fun getTextColorRes(select: Boolean): Int {
        return if (isNightMode()) {
            if (select) getColor(2131100330) else getColor(2131099905)
        } else {
            if (select) getColor(2131100330) else getColor(2131099905)
        }

    }

    fun setSecondaryTextColor(view: TextView?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setTextColor(getColor(2131100678))
        } else {
            view.setTextColor(getColor(2131099986))
        }
    }

    /**
     * Both modes return the same resource.
     */
    fun getDefaultCoverRes(): Int {
        val defaultIcon = if (isNightMode()) {
            2131231423
        } else {
            2131231423
        }
        return defaultIcon
    }

    /**
     * Children are found by id. A horizontal cover gets a drawable chosen by mode, set only when
     * both the drawable and the child exist. Otherwise the cover gets the clickable flat
     * background. The play and collect children always get the clickable background.
     */
    fun applyCoverStyle(view: View?, isHorizontal: Boolean) {
        if (view == null) {
            return
        }
        val stkCoverView = view.findViewById<View>(2131297893)
        if (isHorizontal) {
            val cover = if (isNightMode()) {
                2131233050
            } else {
                2131233051
            }
            val drawable = loadDrawable(cover)
            if (drawable != null && stkCoverView != null) {
                stkCoverView.background = drawable
            }
        } else {
            applyClickableBackground(stkCoverView)
        }
        val btn_play = view.findViewById<View>(2131297107)
        val btn_collect = view.findViewById<View>(2131297894)
        applyClickableBackground(btn_play)
        applyClickableBackground(btn_collect)
    }

    /**
     * Makes the view clickable and fills it with the mode colour, replacing any background it had.
     */
    fun applyClickableBackground(view: View?) {
        if (view == null) {
            return
        }
        view.isClickable = true
        if (isNightMode()) {
            view.setBackgroundColor(getColor(2131099711))
        } else {
            view.setBackgroundColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        }
    }

    /**
     * Horizontal layouts use the small grid item size, and vertical layouts use the large one.
     */
    fun getRowSpacingFor(isHorizontal: Boolean): Int {
        return if (isHorizontal) {
            getRowSpacing()
        } else {
            getRowHeight()
        }
    }

    /**
     * Returns the gap that matches the layout chosen in getRowSpacingFor.
     */
    fun getHeightFor(isHorizontal: Boolean): Int {
        return if (isHorizontal) {
            getRowGap()
        } else {
            getColSpacing()
        }
    }

    fun computeRowSpacingLarge() {
        // Fits columnCount items of 30dp, plus 30dp of padding, into the screen span. If the
        // leftover space gives gaps wider than 4dp, items stay at 30dp and the leftover is shared
        // by the columnCount - 1 gaps. Otherwise gaps are set near 4dp and the items shrink to
        // fill the span.
        val screenHeight = getScreenHeight()
        if (screenHeight <= 0) {
            return
        }

        val bookColumnHeight = scaleToPx(largeItemSizeDp)
        if (bookColumnHeight <= 0) {
            return
        }

        val contentHeight = scaleToFloat(largeGridPaddingDp)
        val availableHeight = screenHeight - bookColumnHeight * columnCount - contentHeight
        val gapCount = columnCount - 1
        // Example at density 2 on a 730px span: items are 60px, padding 60px, leftover 250px, and
        // 250 / 6 - 0.5 = 41.17 rounds to 41. Since 41 is above 8px, the method stops here.
        if (availableHeight > 0f) {
            rowHeight = bookColumnHeight
            // Subtracting 0.5 pushes the rounding down, so the gaps added together do not exceed
            // the leftover space.
            colSpacing = roundToPx(availableHeight / gapCount - 0.5f)
            if (colSpacing > scaleToPx(minSpacingDp)) {
                return
            }
        }

        // Example at density 2 on a 400px span, where the leftover is negative: 400 - 48 - 60 =
        // 292. Items are 292 / 7 = 41.7, rounded to 42, and gaps are (400 - 294 - 60) / 6 - 0.5 =
        // 7.17, rounded to 7. If this is not positive either, the fields keep what the first
        // branch set, or stay 0.
        val minGapHeight = screenHeight - scaleToPx(minSpacingDp) * gapCount - contentHeight
        if (minGapHeight > 0f) {
            rowHeight = roundToPx(minGapHeight / columnCount)
            colSpacing = roundToPx((screenHeight - rowHeight * columnCount - contentHeight) / gapCount - 0.5f)
        }
    }

    fun computeRowSpacingSmall() {
        // Same fitting rule with 27dp items and smallGridPaddingDp, filling rowSpacing and rowGap.
        // At density 2 on a 730px span: 730 - 378 - 60 = 292, and 292 / 6 - 0.5 rounds to 48.
        val screenHeight = getScreenHeight()
        if (screenHeight <= 0) {
            return
        }
        val bookColumnHeight = scaleToPx(smallItemSizeDp)
        if (bookColumnHeight <= 0) {
            return
        }
        val contentHeight = scaleToFloat(smallGridPaddingDp)
        val availableHeight = screenHeight - bookColumnHeight * columnCount - contentHeight
        val gapCount = columnCount - 1
        if (availableHeight > 0f) {
            rowSpacing = bookColumnHeight
            rowGap = roundToPx(availableHeight / gapCount - 0.5f)
            if (rowGap > scaleToPx(minSpacingDp)) {
                return
            }
        }

        val minGapHeight = screenHeight - scaleToPx(minSpacingDp) * gapCount - contentHeight
        if (minGapHeight > 0f) {
            rowSpacing = roundToPx(minGapHeight / columnCount)
            rowGap = roundToPx((screenHeight - rowSpacing * columnCount - contentHeight) / gapCount - 0.5f)
        }
    }

    /**
     * 按钮背景
     */
    fun applyButtonStyle(container: View?, labelView: TextView?) {
        // The 16.5dp rounded fill and the label colour both follow the mode, and the fill falls
        // back to a flat colour. The container and the label are styled independently, so either
        // one may be null.
        if (isNightMode()) {
            if (container != null) {
                val bg = createRoundedDrawable(scaleFloat(buttonRadiusDp), getColor(2131099946))
                if (bg != null) {
                    container.background = bg
                } else {
                    container.setBackgroundColor(getColor(2131099946))
                }
            }
            labelView?.setTextColor(getColor(2131100708))
        } else {
            if (container != null) {
                val bg = createRoundedDrawable(
                    scaleFloat(buttonRadiusDp),
                    getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                )
                if (bg != null) {
                    container.background = bg
                } else {
                    container.setBackgroundColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
                }
            }
            labelView?.setTextColor(getColor(2131099905))
        }
    }

    fun setHintAndTextColor(view: EditText?, input: TextView?) {
        // Both modes use the same colour for the hint and for the input text.
        if (isNightMode()) {
            val color = getColor(2131100000)
            view?.setHintTextColor(color)
            input?.setTextColor(color)
        } else {
            val color = getColor(2131100000)
            view?.setHintTextColor(color)
            input?.setTextColor(color)
        }
    }

    fun setInputTextColor(view: EditText?) {
        view ?: return
        if (isNightMode()) {
            view.setTextColor(getColor(2131100708))
        } else {
            view.setTextColor(getColor(2131099905))
        }
    }

    fun getActivity(context: Context?): Activity? {
        // A null context returns null without calling ActivityNavigator.
        if (context == null) {
            return null
        }
        return ActivityNavigator.getActivityFromContext(context)
    }

    fun applyPanelBackground(view: View?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setBackgroundColor(getColor(2131099944))
        } else {
            view.setBackgroundColor(getColor(2131100656))
        }
    }

    fun applyFooterBackground(view: View?) {
        if (view == null) {
            return
        }
        if (isNightMode()) {
            view.setBackgroundColor(getColor(2131099711))
        } else {
            view.setBackgroundColor(getColor(2131099980))
        }
    }

    fun getPrimaryColor(): Int {
        return primaryColor
    }

    fun applyBorderBackground(view: View?) {
        if (view == null) {
            return
        }
        val fillColor = if (isNightMode()) {
            getColor(2131099937)
        } else {
            getColor(2131099962)
        }
        setBackgroundOrColor(
            view,
            createRoundedDrawable(scaleFloat(borderRadiusDp), fillColor),
            fillColor
        )
    }

    fun getTopPadding(isHorizontal: Boolean, isRight: Boolean): Int {
        // Horizontal layouts get 12dp. Vertical layouts on the right get 114dp, and other vertical
        // layouts get 114dp minus 36dp, each converted separately: at density 2 that is 228 - 72 =
        // 156.
        if (isHorizontal) {
            return horizontalTopPadding
        }
        if (isRight) {
            return verticalTopPadding
        } else {
            return verticalTopPadding - scaleToPx(topPaddingReductionDp)
        }
    }

    fun getPaddingFor(isHorizontal: Boolean, isRight: Boolean): Int {
        // Only the vertical right layout uses the 8dp padding. Every other case uses 16dp.
        if (isHorizontal) {
            return largePadding
        }
        if (isRight) {
            return smallPadding
        } else {
            return largePadding
        }
    }

    fun getIconSpacing(): Int {
        return scaleToPx(iconSpacingDp)
    }

    fun getDecimalFormat(): DecimalFormat? {
        // Created on first use and reused afterwards. The "#.0" pattern always prints one decimal
        // digit.
        return decimalFormat ?: DecimalFormat("#.0").also { decimalFormat = it }
    }

    fun isPositive(num: Long) = num > 0L
    // ---- comment input panels ----

    /** Remaining-count text: the theme colour, as it warns about going over the limit. */
    fun applyHintTextColor(view: TextView?) {
        view?.setTextColor(selectedTagTextColor)
    }

    fun applySendButtonStyle(view: TextView?) {
        view ?: return
        // The text uses R.color.white, and the background is a 16.5dp rounded fill in
        // selectedTagTextColor.
        view.setTextColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        view.background = createRoundedDrawable(scaleFloat(buttonRadiusDp), selectedTagTextColor)
    }

    fun getEmojiSpanCount() = columnCount

    fun getEmojiSpacing(large: Boolean): Float {
        // 30dp for large, 4dp otherwise, returned unrounded.
        return scaleToFloat(if (large) largeGridPaddingDp else minSpacingDp)
    }

    /** Shows or hides a panel list together with its bar. */
    fun applyPanelState(list: View?, bar: View?, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        list?.visibility = visibility
        bar?.visibility = visibility
    }

    /** Width of one cell of the recent-emoji row, or of the grid when recent is false. */
    fun calculateItemWidth(recent: Boolean): Int {
        // Item size plus 5dp on each side. At density 2 that is 60 + 20 = 80 for the recent row
        // and 54 + 20 = 74 for the grid.
        return scaleToPx(if (recent) largeItemSizeDp else smallItemSizeDp) + scaleToPx(smallGapDp) * 2
    }

    fun getItemMargin(recent: Boolean): Int {
        // The recent row uses 5dp and the grid uses 4dp.
        return scaleToPx(if (recent) smallGapDp else minSpacingDp)
    }

    fun applyTipTextStyle(view: TextView?) {
        view?.setTextColor(tagTextColor)
    }

    /** Height of the match list: one row for users (line) or topics, taller when kept in place. */
    fun getListHeight(line: Boolean, keepPosition: Boolean): Int {
        // At density 2, a user row is 108dp = 216px and the topic list is 3 × 84 = 252px.
        // keepPosition adds 16px (8dp) to either.
        val row = if (line) scaleToPx(minHorizontalItemHeightDp + horizontalExtraHeightDp) else scaleToPx(minTallItemHeightDp) * 3
        return if (keepPosition) row + smallPadding else row
    }

    /** Top margin of the match list; -1 keeps the layout's own margin. */
    fun getListTopMargin(line: Boolean, keepPosition: Boolean): Int {
        // keepPosition takes priority over line and gives 8dp, which is 16px at density 2.
        return if (keepPosition) smallPadding else if (line) 0 else -1
    }

    /** Gap between two users of the horizontal match list. */
    fun getLineDecorationColor(): Int = scaleToPx(largePaddingDp)

    /** Gap between two topics of the match list. */
    fun getGridDecorationColor(): Int = scaleToPx(minSpacingDp)

    fun applyFooterLineBackground(view: View?) {
        view?.setBackgroundColor(frameColor)
    }

    fun applyLayoutStyle(layout: View?, countText: TextView?) {
        applyPanelBackground(layout)
        countText?.setTextColor(tagTextColor)
    }

    fun updateCheckIcon(view: ImageView?, checked: Boolean) {
        setCheckIcon(view, checked)
    }

    /**
     * Fixed at 4 columns, independent of columnCount.
     */
    fun getPhotoSpanCount() = 4

    fun getPhotoSpacing(): Float = scaleToFloat(minSpacingDp)

    fun dpToPx(value: Int): Int = scaleToPx(value)

    /**
     * Rounded 2dp shape in frameColor. It may be null if the drawable helper returns null.
     */
    fun defaultNameBackground(): Drawable? = createRoundedDrawable(scaleToFloat(dividerRadiusDp), frameColor)

    fun applyNameStyle(view: TextView?) {
        view?.setTextColor(primaryColor)
    }

    fun applyBadge(view: ImageView?, show: Boolean) {
        view ?: return
        // A shown badge is a rounded fill with radius thumbWidthDp in the selected tag colour. A
        // hidden badge has its image cleared.
        view.setImageDrawable(if (show) createRoundedDrawable(scaleToFloat(thumbWidthDp), selectedTagTextColor) else null)
    }

    /**
     * Rounded shape with a 30dp radius in frameColor.
     */
    fun defaultAvatar(): Drawable? = createRoundedDrawable(scaleToFloat(largeItemSizeDp), frameColor)

    /**
     * 8dp converted to px.
     */
    fun photoRadius(): Int = scaleToPx(frameRadiusDp)

    fun applySelectedStyle(view: ImageView?) {
        setCheckIcon(view, true)
    }

    fun applyAddStyle(view: View?) {
        applyFrameBackground(view)
    }

    fun applyTipStyle(view: TextView?) {
        view?.setTextColor(tagTextColor)
    }

    /**
     * Returns a named drawable from the app's R class, not a numeric id like the other icon
     * helpers.
     */
    fun addIconResId(): Int = com.telsavo.reader.R.drawable.comment_input_add_photo

    fun applyCheckState(view: ImageView?, checked: Boolean) {
        view ?: return
        // Unlike setCheckIcon, an unchecked view here shows the unchecked image instead of being
        // cleared.
        view.setImageResource(getCheckIconRes(checked))
    }
}
