/*
 * Measures and caches pixel widths and heights for list item rows, applies colours, icons,
 * backgrounds, text sizes and margins to the views a row hands in, and builds the row's display
 * strings. Each measurement runs once, stores its result in a cached* field and returns that
 * stored result on later calls, no matter which view or text a later call passes. Most apply* and
 * set* methods take nullable views and return early on null. They pick fixed colour and drawable
 * resources by an int or boolean state and pass the drawables they build to the base class's
 * setBackgroundOrColor together with a plain colour. The format* methods join counts, formatted
 * through timeFormatter, with string resources. Non-positive counts are replaced by a label. The
 * screen-derived fields are computed once, when the instance is built.
 */
package app.circle.detail

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.comment.item.NumberFormatter
import app.ui.shape.ViewBackgrounds
import app.util4.ClickUtils
import com.telsavo.reader.utils.ViewUtils
import com.telsavo.reader.view.FaceTextView
import com.telsavo.reader.view.ProgressView
import kotlin.math.max
import kotlin.math.min

class ChapterItemStyler(context: Context) : BaseCircleHolder2(context) {
    /**
     * Every cached* field starts at 0, and each cache check tests for a value above 0. So 0, or a
     * negative result, means "not computed yet", and the next call computes the value again.
     */
    @JvmField
    var cachedTimeWidth = 0
    /**
     * Width for computeTagWidth type 1. Types 2 and 3 share cachedCountWidth instead.
     */
    @JvmField
    var cachedTagWidth = 0
    @JvmField
    var cachedCountWidth = 0
    /**
     * Set by computeRemainingWidth from the leftPadding of its first call. Later paddings are
     * ignored while this stays positive.
     */
    @JvmField
    var cachedAvailableWidth = 0
    /**
     * Includes the view's start and end padding. After the first non-empty text is measured, every
     * later call returns this width.
     */
    @JvmField
    var cachedTextWidth = 0
    @JvmField
    var cachedContentWidth = 0
    @JvmField
    var cachedItemHeight = 0
    @JvmField
    var cachedSmallGap = 0
    @JvmField
    var cachedTitleWidth = 0
    /**
     * Must stay declared above maxNameWidth and maxTitleWidth. Kotlin runs property initializers
     * in order, and those two call computeMaxTextWidth during construction. Declared after them,
     * this field's own "= 0" initializer would wipe the value they cached.
     */
    @JvmField
    var cachedMaxTextWidth = 0
    @JvmField
    var cachedTextHeight = 0
    @JvmField
    var cachedBlockWidth = 0f
    /**
     * Target minimum height for the intro view; see applyMinHeight.
     */
    @JvmField
    var cachedMinHeight = 0

    /**
     * Resolved once at construction. It is the fallback text colour for getTitleColor,
     * getLikeColor and setTextHighlight, and for the plain branches of applyTextStyle,
     * applyButtonStyle and applyReadState.
     */
    @JvmField
    val defaultTextColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.black)
    /**
     * Values without Px in their name are unscaled numbers, and getters such as getIconSpacing
     * return them as they are. Callers must scale them, unlike contentSpacingPx and the other *Px
     * fields, which are already scaled.
     */
    @JvmField
    val iconSpacing = 4
    /**
     * Same value as getDefaultBgColorRes and the colour that applyDefaultBackground resolves.
     */
    @JvmField
    val themeColorRes = 2131099980
    @JvmField
    val mediumSpacing = 16
    @JvmField
    val tinySpacing = 6
    @JvmField
    val edgePadding = 8
    /**
     * Corner radius shared by the button and read-state background drawables and by
     * setProgressState, so the progress fill's corners match its container.
     */
    @JvmField
    val progressRadius = scaledFloat(6)
    /**
     * Border width for those same background drawables.
     */
    @JvmField
    val strokeWidth = scaledRound(0.5f)
    @JvmField
    val contentSpacing = 12
    @JvmField
    val paddingSpacing = 10
    @JvmField
    val veryTinySpacing = 4
    @JvmField
    val dividerWidth = 4
    @JvmField
    val lineHeightSmall = 4
    @JvmField
    val dividerMargin = 4
    @JvmField
    val cornerRadius = 6
    /**
     * Same "screen width minus maxLength × 2" formula as computeMaxTextWidth, but floored at 1
     * instead of 0. It is computed directly, so it never fills that method's cache.
     */
    @JvmField
    val maxTextWidth = max(1, getScreenWidthCached() - scaledPx(maxLength * 2))
    @JvmField
    val cornerPadding = 12
    @JvmField
    var textSizeLarge = 12.5f
    @JvmField
    val verticalGap = 8
    @JvmField
    val ratioDivider = 0.5f
    @JvmField
    val iconSize = 10
    @JvmField
    val iconSizePx = scaledPx(10)
    @JvmField
    val textSizeBodyDp = 14.0f
    /**
     * Also used as the corner radius in applyBadgeBackground.
     */
    @JvmField
    val textSizeBody = scaleFloat(14.0f)
    @JvmField
    val tagHeight = 16
    @JvmField
    val minWidth = 50
    @JvmField
    val timeTextSize = 14
    @JvmField
    val timePadding = 3
    @JvmField
    val authorTextSize = 13
    @JvmField
    val minChapterWidth = 76
    @JvmField
    val titleMinWidth = 50
    @JvmField
    val titlePadding = 12
    @JvmField
    val titleTextSize = 12
    @JvmField
    val sectionGap = 16
    @JvmField
    val segmentSpacing = 22
    @JvmField
    val likeIconWidth = 14
    @JvmField
    val likeMargin = 20
    @JvmField
    val likeTextPadding = 16
    @JvmField
    val smallTextSize = 12
    /**
     * Line limits chosen by applyTextSize: one line for the false case, six for the true case.
     */
    @JvmField
    val singleLine = 1
    @JvmField
    val multiLine = 6
    @JvmField
    val lineTextSize = 14
    /**
     * Mutable cap on the measured like text in computeLikeContentWidth. The cap is applied on
     * every call, so a change takes effect at once, unlike the cached base width it is subtracted
     * from.
     */
    @JvmField
    var maxLikeWidth = 120
    @JvmField
    val maxDescWidth = 150
    @JvmField
    val maxTagWidth = 200
    @JvmField
    val maxContentWidth = 600
    @JvmField
    val smallSpacing = 4
    @JvmField
    val horizontalPadding = 12
    @JvmField
    val verticalPadding = 12
    @JvmField
    val chapterGap = 8
    @JvmField
    val thumbRadiusDp = 6
    @JvmField
    val innerSpacing = 4
    @JvmField
    val lineGap = 2
    @JvmField
    val listSpacing = 12
    @JvmField
    val gapLarge = 12
    @JvmField
    val blockPadding = 16
    @JvmField
    val bubblePadding = 12
    @JvmField
    val bubbleVerticalPadding = 8
    /**
     * Fixed reservation subtracted from the screen width in limitTitleWidth.
     */
    @JvmField
    val titleReservedWidth = 242
    @JvmField
    val minHeightBase = 18
    @JvmField
    val maxTextWidthLimit = 210
    @JvmField
    val minBlockHeight = 72
    @JvmField
    val paddingTop = 16
    @JvmField
    val topTextSize = 14
    @JvmField
    val bottomTextSize = 12
    @JvmField
    val textGapSmall = 5
    @JvmField
    val badgeRadius = 15
    @JvmField
    val progressScale = 2.5f
    @JvmField
    val iconMargin = 16
    @JvmField
    val subTextSizeLarge = 16
    @JvmField
    val subTextSpacing = 4
    @JvmField
    val firstLineTextSize = 14
    @JvmField
    val secondLineTextSize = 14
    @JvmField
    val secondLineGap = 13
    @JvmField
    val contentTextSize = 16
    @JvmField
    val iconHeight = 38
    @JvmField
    val iconPadding = 8
    @JvmField
    val sidePadding = 20
    @JvmField
    val labelOffset = 9
    @JvmField
    val ratingGap = 2
    /**
     * The smaller of 150 scaled units and the text-width limit. Its computeMaxTextWidth call fills
     * cachedMaxTextWidth during construction.
     */
    @JvmField
    val maxNameWidth = min(scaledPx(maxDescWidth), computeMaxTextWidth())
    @JvmField
    val maxPriceWidth = scaledPx(maxTagWidth)
    @JvmField
    val thumbRadius = scaledPx(thumbRadiusDp)
    /**
     * maxNameWidth is at most computeMaxTextWidth(), so this always equals computeMaxTextWidth().
     */
    @JvmField
    val maxTitleWidth = max(maxNameWidth, computeMaxTextWidth())
    /**
     * Mutable. Every count shown by formatNumber, and by the format* methods built on it, goes
     * through whichever formatter is set here.
     */
    @JvmField
    var timeFormatter: NumberFormatter = WanUnitFormatter()
    /**
     * Scaled once at construction. Both px fields below are scaled the same way.
     */
    @JvmField
    val contentSpacingPx = scaledPx(contentSpacing)
    @JvmField
    val paddingSpacingPx = scaledPx(paddingSpacing)

    @JvmField
    val gapLargePx = scaledPx(gapLarge)

    @JvmField
    val gapMediumPx = scaledPx(chapterGap)

    /**
     * Measures one line of tvContent once and returns that height on every later call, for any
     * view.
     */
    fun computeTextHeight(tvContent: FaceTextView): Int {
        if (cachedTextHeight > 0) {
            return cachedTextHeight
        }
        cachedTextHeight = measureTextViewHeight(tvContent, 1, 0)
        return cachedTextHeight
    }

    /**
     * Returns the measured text width plus the horizontal padding. Empty or null text returns the
     * padding alone and leaves the cache at 0, so the next non-empty call still measures. A null
     * view returns 0 and does not touch the cache.
     */
    fun computeTextWidth(tvContent: TextView?): Int {
        if (tvContent == null) {
            return 0
        }
        if (cachedTextWidth > 0) {
            return cachedTextWidth
        }
        val content: String? = tvContent.text?.toString()
        if (content.isNullOrEmpty()) {
            cachedTextWidth = 0
            return cachedTextWidth + (tvContent.paddingStart + tvContent.paddingEnd)
        }
        cachedTextWidth = measureTextWidth(content, tvContent)
        // Clamps a negative measurement to 0 before the padding is added.
        cachedTextWidth = max(0, cachedTextWidth)
        cachedTextWidth += tvContent.paddingStart + tvContent.paddingEnd
        return cachedTextWidth
    }

    /**
     * Width that the read-state progress fill scales against: the screen width minus (maxLength +
     * 16) units on each side. With maxLength 16, that is (16 + 16) × 2 = 64 units.
     */
    fun computeBlockWidth(): Float {
        if (cachedBlockWidth > 0f) {
            return cachedBlockWidth
        }
        cachedBlockWidth = getScreenWidthCached() - scaledFloat((maxLength + blockPadding) * 2)
        // Falls back to the full screen width when the margins would leave nothing, so the
        // progress never scales against a zero or negative width.
        if (cachedBlockWidth <= 0f) {
            cachedBlockWidth = getScreenWidthCached().toFloat()
        }
        return cachedBlockWidth
    }

    /**
     * Space left after a fixed reservation and the label width. The reservation is maxLength × 2 +
     * 38 + 2 + 8 + leftPadding units, so with leftPadding 20 it is maxLength × 2 + 68.
     */
    fun computeRemainingWidth(tvContent: TextView?, leftPadding: Int): Int {
        var maxWidth: Int
        // Only a positive result is kept. After that, leftPadding from later calls no longer
        // changes the result. A non-positive result is computed again on each call.
        if (cachedAvailableWidth > 0) {
            maxWidth = cachedAvailableWidth
        } else {
            val reservedWidth =
                scaledPx(maxLength * 2 + iconHeight + ratingGap + iconPadding + leftPadding)
            maxWidth = getScreenWidthCached() - reservedWidth
            cachedAvailableWidth = maxWidth
        }
        // The label width comes from computeTextWidth, which is cached as well, so both terms stay
        // fixed after their first measurement.
        return maxWidth - computeTextWidth(tvContent)
    }

    /**
     * 计算喜欢内容的宽度
     *
     * 该函数用于计算喜欢内容在界面中的宽度，主要考虑屏幕宽度、边距、图标和文本内容的宽度
     * 如果传入的视图为空，则只减去图标宽度；否则，减去图标宽度和文本宽度中的较大值
     *
     * @param tvContent 文本视图容器，用于获取文本内容和样式
     * @param likeContent 喜欢的文本内容，用于计算文本显示宽度
     * @return 喜欢内容的最大显示宽度，至少为1
     */
    fun computeLikeContentWidth(tvContent: TextView?, likeContent: String): Int {
        // 如果内容宽度缓存未初始化，则通过计算获得最大宽度
        if (cachedContentWidth <= 0) {
            // 总屏幕宽度减去左右边距的缓存值
            cachedContentWidth =
                getScreenWidthCached() - scaledPx(maxLength * 2) - scaledPx(likeMargin * 2) - scaledPx(likeTextPadding)
        }

        // 如果视图为空，则返回仅减去图标宽度的结果
        return if (tvContent == null) {
            // Both branches floor the result at 1. Worked example with a cached base of 300 px and
            // the icon scaled to 28 px: like text measuring 260 px, capped by a scaled
            // maxLikeWidth of 240, gives 300 − max(28, 240) = 60.
            max(cachedContentWidth - scaledPx(likeIconWidth), 1)
        } else {
            // 否则，返回减去图标宽度和文本宽度中较大值的结果
            max(
                cachedContentWidth - max(
                    scaledPx(likeIconWidth),
                    min(measureTextWidth(likeContent, tvContent), scaledPx(maxLikeWidth))
                ), 1
            )
        }
    }

    /**
     * Row height is two 16-unit paddings, one line at size 14, one line at size 12 and a 5-unit
     * gap, but never less than 72 units. It is measured with a scratch Paint and cached.
     */
    fun computeItemHeight(): Int {
        if (cachedItemHeight > 0) {
            return cachedItemHeight
        }
        val textPaint = Paint()
        // The same Paint is reused for the second line, so its size must be set before each
        // measureTextHeight call.
        textPaint.textSize = dimenToDp(context, topTextSize)
        val topHeight = measureTextHeight(textPaint, 1, 0)
        textPaint.textSize = dimenToDp(context, bottomTextSize)
        val bottomHeight = measureTextHeight(textPaint, 1, 0)
        val contentHeight =
            scaledPx(paddingTop) * 2 + topHeight + bottomHeight + scaledPx(textGapSmall)
        // "also" stores the clamped value, so the cache holds exactly what is returned.
        return max(scaledPx(minBlockHeight), contentHeight).also { cachedItemHeight = it }
    }

    /**
     * Types 2 and 3 share one cached value: two measured lines at sizes 14 and 16, plus 4 units
     * and two 16-unit margins. Type 1 caches one line at size 14, plus 16 units and two 13-unit
     * gaps. Any other type returns 0 and nothing is cached.
     */
    fun computeTagWidth(type: Int): Int {
        return when (type) {
            2, 3 -> {
                // This return leaves the whole method, not just the "when" branch.
                if (cachedCountWidth > 0) {
                    return cachedCountWidth
                }
                // With no context nothing is measured, and the uncomputed cache value is returned.
                val ctx = context ?: return cachedCountWidth
                cachedCountWidth = scaledPx(subTextSpacing) + scaledPx(iconMargin) * 2

                // One scratch TextView is resized between the two measurements, so each size
                // assignment must come right before its measureTextLines call.
                val tvTagName = TextView(ctx)
                tvTagName.textSize = dimenToDp(ctx, firstLineTextSize)
                cachedCountWidth += measureTextLines(tvTagName, 1, 0)
                tvTagName.textSize = dimenToDp(ctx, subTextSizeLarge)
                cachedCountWidth += measureTextLines(tvTagName, 1, 0)

                cachedCountWidth
            }

            1 -> {
                if (cachedTagWidth > 0) {
                    return cachedTagWidth
                }
                val ctx = context ?: return cachedTagWidth
                cachedTagWidth = scaledPx(iconMargin) + scaledPx(secondLineGap) * 2
                val tvStudyTimes = TextView(ctx)
                tvStudyTimes.textSize = dimenToDp(ctx, secondLineTextSize)
                cachedTagWidth += measureTextLines(tvStudyTimes, 1, 0)
                cachedTagWidth
            }

            else -> 0
        }
    }

    /**
     * Screen width minus maxLength × 2 units, floored at 0. The maxNameWidth initializer already
     * fills this cache during construction.
     */
    fun computeMaxTextWidth(): Int {
        if (cachedMaxTextWidth > 0) {
            return cachedMaxTextWidth
        }
        val width = getScreenWidthCached()
        cachedMaxTextWidth = max(0, width - scaledPx(maxLength * 2))
        return cachedMaxTextWidth
    }

    /**
     * 计算标题宽度
     *
     * 如果缓存的标题宽度存在，则直接返回缓存的宽度
     *
     * @param context 用于获取文本测量相关资源的上下文
     * @return 返回标题应占用的像素宽度
     */
    fun computeTitleWidth(context: Context?): Int {
        // 如果已有缓存的标题宽度，则直接返回，避免重复计算
        if (cachedTitleWidth > 0) {
            return cachedTitleWidth
        }

        // 如果上下文为空，则返回预设的最小章节宽度
        if (context == null) {
            // This fallback is not cached, so a later call with a context still measures.
            return scaledPx(minChapterWidth)
        }

        // 创建用于测量的单行粗体TextView
        val tvMid = TextView(context)
        tvMid.maxLines = 1
        tvMid.typeface = Typeface.DEFAULT_BOLD
        tvMid.textSize = dimenToDp(context, titleTextSize)

        // One bold line at size 12, plus 50 and 12 units. A 20 px line at a ×2 scale gives 20 +
        // 100 + 24 = 144, which then beats the 152 px floor only if larger; here the floor wins.
        val chapterTitleWidth = measureTextLines(tvMid, 1, 0) + scaledPx(titleMinWidth) + scaledPx(titlePadding)

        // 缓存计算出的标题宽度，不小于最小章节宽度
        cachedTitleWidth = max(scaledPx(minChapterWidth), chapterTitleWidth)
        return cachedTitleWidth
    }

    /**
     * Returns three slots, each one item width plus 16 units. An item is a size-14 line plus a
     * size-13 line plus 3 units on each side, floored at 50 units. Lines of 40 px and 36 px at a
     * ×2 scale give max(88, 100) = 100, so the result is (100 + 32) × 3 = 396.
     */
    fun computeTimeWidth(context: Context?): Int {
        if (cachedTimeWidth > 0) {
            // Only the item width is cached. The spacing and the × 3 are applied again on every
            // call.
            return (cachedTimeWidth + scaledPx(mediumSpacing)) * 3
        }
        val itemWidth: Int
        if (context == null) {
            // Without a context the minimum is used and is not cached, so a later call with a
            // context still measures.
            itemWidth = scaledPx(minWidth)
        } else {
            val tvLock = TextView(context)
            tvLock.maxLines = 1
            tvLock.textSize = dimenToDp(context, timeTextSize)
            val text1Width = measureTextLines(tvLock, 1, 0)
            tvLock.textSize = dimenToDp(context, authorTextSize)
            itemWidth = max(
                text1Width + measureTextLines(tvLock, 1, 0) + scaledPx(timePadding) * 2,
                scaledPx(minWidth)
            )
            cachedTimeWidth = itemWidth
        }
        return (itemWidth + scaledPx(mediumSpacing)) * 3
    }

    /**
     * Values 1 to 3 each set a fixed drawable and show the view. Any other value clears the
     * drawable and sets GONE, so the view takes no space.
     */
    fun applyLevelIcon(view: ImageView, value: Int) {
        when (value) {
            1 -> {
                view.setImageDrawable(getDrawable(2131232111))
                ViewUtils.setVisibility(view, View.VISIBLE)
            }

            2 -> {
                view.setImageDrawable(getDrawable(2131233098))
                ViewUtils.setVisibility(view, View.VISIBLE)
            }

            3 -> {
                view.setImageDrawable(getDrawable(2131231980))
                ViewUtils.setVisibility(view, View.VISIBLE)
            }

            else -> {
                view.setImageDrawable(null)
                ViewUtils.setVisibility(view, View.GONE)
            }
        }
    }

    /**
     * true allows up to 6 lines at size 12; false forces a single line at size 14.
     */
    fun applyTextSize(tvTitle: TextView?, value: Boolean) {
        if (tvTitle == null) {
            return
        }
        if (value) {
            tvTitle.maxLines = multiLine
            tvTitle.textSize = dimenToDp(context, smallTextSize)
        } else {
            tvTitle.maxLines = singleLine
            tvTitle.textSize = dimenToDp(context, lineTextSize)
        }
    }

    /**
     * Same pattern as applyLevelIcon, with only values 1 and 2 shown.
     */
    fun applyStatusIcon(view: ImageView, value: Int) {
        when (value) {
            1 -> {
                view.setImageDrawable(getDrawable(2131230883))
                ViewUtils.setVisibility(view, View.VISIBLE)
            }

            2 -> {
                view.setImageDrawable(getDrawable(2131231278))
                ViewUtils.setVisibility(view, View.VISIBLE)
            }

            else -> {
                view.setImageDrawable(null)
                ViewUtils.setVisibility(view, View.GONE)
            }
        }
    }

    /**
     * Empty parts are dropped, so no separator is left dangling. ("a", "") gives "a", ("", "b")
     * gives "b", and ("a", "b") gives "a·b".
     */
    fun joinLastTimeAndRegion(lastTime: String, ipRegion: String): String {
        if (TextUtils.isEmpty(ipRegion)) {
            return lastTime
        }
        if (TextUtils.isEmpty(lastTime)) {
            return ipRegion
        }
        return "$lastTime·$ipRegion"
    }

    /**
     * Only ever raises tvIntro's minHeight, never lowers it. The target is 18 units plus one line
     * of the first call's notice. Without a notice, just the 18 units are cached, and any notice
     * passed later is ignored.
     */
    fun applyMinHeight(tvIntro: FaceTextView?, notice: TextView?) {
        if (tvIntro == null) {
            return
        }
        if (cachedMinHeight > 0) {
            if (cachedMinHeight > tvIntro.minHeight) {
                tvIntro.minHeight = cachedMinHeight
            }
            return
        }
        if (notice != null) {
            cachedMinHeight = scaledPx(minHeightBase) + measureTextViewHeight(notice, 1, 0)
        } else {
            cachedMinHeight = scaledPx(minHeightBase)
        }
        if (cachedMinHeight > tvIntro.minHeight) {
            tvIntro.minHeight = cachedMinHeight
        }
    }

    /**
     * Builds a new rounded drawable, radius 6 units, on every call. The colour resource is the
     * same one used by applyThumbBackground and applyBadgeBackground.
     */
    fun applyProgressBackground(itemView: View?) {
        if (itemView == null) {
            return
        }
        val color = getColor(2131099929)
        val radius = scaledFloat(cornerRadius)
        val drawable = createRoundDrawable(radius, color)
        setBackgroundOrColor(itemView, drawable, color)
    }

    /**
     * Switches between two fixed image resources by the checked state.
     */
    fun applyCheckedIcon(view: ImageView?, isChecked: Boolean) {
        if (view == null) {
            return
        }
        if (isChecked) {
            view.setImageResource(2131231949)
        } else {
            view.setImageResource(2131231948)
        }
    }

    /**
     * The unchecked colour is the same resource as the first gradient colour in applyBackground
     * and the start colour in applyToggleStyle.
     */
    fun applyDividerColor(view: View?, isChecked: Boolean) {
        if (view == null) {
            return
        }
        if (isChecked) {
            view.setBackgroundColor(getColor(2131099801))
        } else {
            view.setBackgroundColor(getColor(2131100552))
        }
    }

    /**
     * The first colour in the array is drawn at the orientation's start, so the parameter named
     * stopColor is the start edge; TOP_BOTTOM puts it at the top. Any Throwable while building
     * returns null, and callers still pass a plain colour to setBackgroundOrColor alongside the
     * drawable.
     */
    fun createGradient(
        orientation: GradientDrawable.Orientation,
        radius: Float,
        stopColor: Int,
        startColor: Int
    ): GradientDrawable? {
        return try {
            val colors = intArrayOf(stopColor, startColor)
            val gradient = GradientDrawable(orientation, colors)
            gradient.shape = GradientDrawable.RECTANGLE
            // A radius of 0 or less leaves square corners.
            if (radius > 0) {
                gradient.cornerRadius = radius
            }
            gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradient
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun applyExpandColor(tvIntro: FaceTextView?) {
        if (tvIntro == null) {
            return
        }
        tvIntro.setExpandTextColor(2131099750)
    }

    /**
     * clickNum is the container that is shown or hidden. With no label view, or empty text, it is
     * hidden, and the label text is left as it was. A null clickNum changes nothing.
     */
    fun applyShowNum(clickNum: View?, tvClick: TextView?, showNum: String) {
        if (clickNum == null) {
            return
        }
        if (tvClick == null || TextUtils.isEmpty(showNum)) {
            ViewUtils.setVisibility(clickNum, View.GONE)
            return
        }
        tvClick.text = showNum
        ViewUtils.setVisibility(clickNum, View.VISIBLE)
    }

    fun applyFavoriteIcon(imageView: ImageView, value: Int) {
        when (value) {
            1 -> {
                imageView.setImageDrawable(getDrawable(2131230903))
                ViewUtils.setVisibility(imageView, View.VISIBLE)
            }

            2 -> {
                imageView.setImageDrawable(getDrawable(2131232010))
                ViewUtils.setVisibility(imageView, View.VISIBLE)
            }

            else -> {
                imageView.setImageDrawable(null)
                ViewUtils.setVisibility(imageView, View.GONE)
            }
        }
    }

    /**
     * The true and false states each pick one fixed string.
     */
    fun applyFollowText(tvFollow: TextView?, value: Boolean) {
        if (tvFollow == null) {
            return
        }
        if (value) {
            tvFollow.text = getStringRes(2131821675)
        } else {
            tvFollow.text = getStringRes(2131821677)
        }
    }

    /**
     * Sets a fixed drawable background, then sizes the view to its current text: text width plus
     * 12 units on each side, and one line plus 8 units above and below. The text must be set
     * before this call, because the width is measured from it.
     */
    fun applyTagLayout(tvTagTop: TextView?) {
        if (tvTagTop == null) {
            return
        }
        val color = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
        val drawable = getDrawable(2131231811)
        setBackgroundOrColor(tvTagTop, drawable, color)

        val lp = tvTagTop.layoutParams
        // A view that has no layout params yet keeps its size; only its background changes.
        if (lp != null) {
            val text: String = tvTagTop.text?.toString() ?: ""
            val width = measureTextWidth(text, tvTagTop)
            lp.width = width + scaledPx(bubblePadding * 2)
            lp.height = measureTextLines(tvTagTop, 1, 0) + scaledPx(bubbleVerticalPadding * 2)
            // Reassigning the params is what makes the new size take effect.
            tvTagTop.layoutParams = lp
        }
    }

    /**
     * Type 1 clears the background. Type 2 installs a top-to-bottom gradient unless a
     * GradientDrawable is already there. Any other type installs a plain colour unless a
     * ColorDrawable is already there. These checks let a rebind keep the existing drawable. A view
     * that switches between the gradient type and the colour type gets a new drawable.
     */
    fun applyBackground(itemView: View, type: Int) {
        when (type) {
            1 -> itemView.background = null
            2 -> {
                val background: Drawable? = itemView.background
                if (background is GradientDrawable && background !is ColorDrawable) {
                    return
                }
                // Given createGradient's colour order, this colour is drawn at the top and white
                // at the bottom.
                val stopColor = getColor(2131100552)
                val startColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                val gradient = createGradient(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0f,
                    stopColor,
                    startColor
                )
                setBackgroundOrColor(itemView, gradient, stopColor)
            }

            else -> {
                val background: Drawable? = itemView.background
                if (background is ColorDrawable && background !is GradientDrawable) {
                    return
                }
                val color = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                val drawable = createColorDrawable(color)
                setBackgroundOrColor(itemView, drawable, color)
            }
        }
    }

    /**
     * The size is always 16. Selection sets bold, and isBackgroundItem picks between two colours.
     * Selected on a plain item uses defaultTextColor; unselected on a plain item uses a separate
     * colour resource.
     */
    fun applyTextStyle(
        tvText: TextView?,
        isSelected: Boolean,
        isBackgroundItem: Boolean
    ) {
        if (tvText == null) {
            return
        }
        // Uses the text view's own context, not this class's context.
        tvText.textSize = dimenToDp(tvText.context, contentTextSize)
        if (isSelected) {
            tvText.typeface = Typeface.DEFAULT_BOLD
            if (isBackgroundItem) {
                tvText.setTextColor(getColor(2131100710))
            } else {
                tvText.setTextColor(defaultTextColor)
            }
        } else {
            tvText.typeface = Typeface.DEFAULT
            if (isBackgroundItem) {
                tvText.setTextColor(getColor(2131100706))
            } else {
                tvText.setTextColor(getColor(2131099968))
            }
        }
    }

    /**
     * When selected, white and the values 40, 80 and 10 go to ClickUtils.colorWithAlpha for the
     * sub text, the main text and the subject's background. When not selected, resource colours
     * and a white background are used. Only tvSubject gets a rounded background; the other two
     * have theirs cleared, and all three are reset to the normal typeface.
     */
    fun applyTextColors(
        tvSubject: TextView?,
        tvContent: TextView?,
        tvChapterNum: TextView?,
        isSelected: Boolean
    ) {
        val subColor: Int = if (isSelected) {
            ClickUtils.colorWithAlpha(com.bytedance.sdk.openadsdk.adhost.R.color.white, 40)
        } else {
            getColor(2131100000)
        }
        val mainColor = if (isSelected) {
            ClickUtils.colorWithAlpha(com.bytedance.sdk.openadsdk.adhost.R.color.white, 80)
        } else {
            getColor(2131099740)
        }
        val color = if (isSelected) {
            ClickUtils.colorWithAlpha(com.bytedance.sdk.openadsdk.adhost.R.color.white, 10)
        } else {
            getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
        }
        if (tvSubject != null) {
            ViewBackgrounds.setRoundedBackground(tvSubject, color, ClickUtils.dp2px(10f))
        }
        if (tvContent != null) {
            tvContent.background = null
        }
        if (tvChapterNum != null) {
            tvChapterNum.background = null
        }
        tvSubject?.setTextColor(mainColor)
        tvContent?.setTextColor(subColor)
        tvChapterNum?.setTextColor(subColor)
        tvSubject?.typeface = Typeface.DEFAULT
        tvContent?.typeface = Typeface.DEFAULT
        tvChapterNum?.typeface = Typeface.DEFAULT
    }

    /**
     * 配置基于状态的按钮样式和文本内容
     *
     * @param status 按钮状态，1 与其他值使用不同的配色和图标
     * @param bg 按钮背景视图
     * @param tvStatus 显示按钮文本的TextView
     * @param ivPower 显示按钮图标的ImageView
     * @param popUpCircle 进度条视图，可为null，总是被隐藏
     */
    fun applyButtonStyle(
        status: Int,
        bg: View?,
        tvStatus: TextView?,
        ivPower: ImageView?,
        popUpCircle: ProgressView?
    ) {
        // 隐藏进度条
        popUpCircle?.visibility = View.GONE

        // 初始化按钮颜色变量
        val textColor: Int
        val bgColor: Int
        val borderColor: Int
        val icon: Int

        // 根据状态配置按钮样式和内容
        if (status == 1) {
            textColor = getColor(2131099918)
            bgColor = getColor(2131100036)
            borderColor = getColor(2131100035)
            // Status 1 uses the same text and border colours as applyReadState type 2, whose
            // progress fill uses this background colour.
            icon = 2131230833
        } else {
            textColor = defaultTextColor
            bgColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
            borderColor = getColor(2131100034)
            // Any other status uses the same three colours as applyReadState's default branch.
            icon = 2131231790
        }

        // 配置背景样式并应用到bg视图
        val drawable = createGradientDrawable(progressRadius, bgColor, strokeWidth, borderColor)
        setBackgroundOrColor(bg, drawable, bgColor)

        // 更新文本内容和颜色
        tvStatus?.setTextColor(textColor)
        // The text is the same fixed string in both states; only the colours and the icon change.
        tvStatus?.text = getStringRes(2131822416)

        // 更新图标
        ivPower?.setImageDrawable(getDrawable(icon))
    }

    /**
     * Types 1 and 2 show the progress view, filled to ratio × computeBlockWidth(), each with its
     * own text, fill and border colours; any other type hides it. For example, ratio 0.25 on a 600
     * px block gives a 150 px fill. The bordered background, status colour and bottom tag are set
     * next, and the animation comes last, so it sees the visibility and progress just set.
     */
    fun applyReadState(
        type: Int,
        bg: View?,
        tvStatus: TextView?,
        tvTagBottom: TextView?,
        popUpCircle: ProgressView?,
        ratio: Float,
        showTagBottom: Boolean,
        playAnimation: Boolean
    ) {
        val textColor: Int
        val bgColor: Int
        val borderColor: Int

        when (type) {
            1 -> {
                textColor = getColor(2131099783)
                bgColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                val progressColor = getColor(2131100340)
                borderColor = getColor(2131100339)
                // The progress value is the ratio multiplied by the block width in pixels, not the
                // ratio itself.
                val progress = ratio * computeBlockWidth()
                setProgressState(popUpCircle, progress, progressColor)
            }

            2 -> {
                textColor = getColor(2131099918)
                bgColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                val progressColor = getColor(2131100036)
                borderColor = getColor(2131100035)
                val progress = ratio * computeBlockWidth()
                setProgressState(popUpCircle, progress, progressColor)
            }

            else -> {
                textColor = defaultTextColor
                bgColor = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
                borderColor = getColor(2131100034)
                popUpCircle?.visibility = View.GONE
            }
        }

        val bgStyle = createGradientDrawable(progressRadius, bgColor, strokeWidth, borderColor)
        setBackgroundOrColor(bg, bgStyle, bgColor)

        tvStatus?.setTextColor(textColor)

        // The bottom tag takes the status colour only when it is shown; a hidden tag keeps its old
        // colour.
        if (showTagBottom) {
            tvTagBottom?.setTextColor(textColor)
            ViewUtils.setVisibility(tvTagBottom, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(tvTagBottom, View.GONE)
        }

        // animateProgress skips hidden or empty progress views, so the default branch and a ratio
        // of 0 never animate.
        if (playAnimation) {
            animateProgress(popUpCircle)
        }
    }

    /**
     * Shows the view and sets its fill, corner radius and colour on every call, so all four values
     * come from the current row.
     */
    fun setProgressState(
        popUpCircle: ProgressView?,
        progress: Float,
        progressColor: Int
    ) {
        if (popUpCircle == null) {
            return
        }
        popUpCircle.visibility = View.VISIBLE
        popUpCircle.progress = progress
        popUpCircle.setRadius(progressRadius)
        popUpCircle.color = progressColor
    }

    /**
     * Starts only when the view is visible and its progress is above 0. Posting puts
     * startAnimation in a later main-thread message, after the current binding has finished.
     */
    fun animateProgress(popUpCircle: ProgressView?) {
        if (popUpCircle == null) {
            return
        }
        if (popUpCircle.visibility == View.VISIBLE && popUpCircle.progress > 0f) {
            popUpCircle.post { popUpCircle.startAnimation() }
        }
    }

    /**
     * Clears the tag and the image before setting the background resource, so only the background
     * is shown.
     */
    fun applyImageBackground(ivCoverArt: ImageView?, drawableId: Int) {
        if (ivCoverArt == null) {
            return
        }
        ivCoverArt.tag = null
        ivCoverArt.setImageDrawable(null)
        ivCoverArt.setBackgroundResource(drawableId)
    }

    /**
     * The purchase state sets a cover drawable, a label, and a white rounded badge with a 15-unit
     * radius. The other state clears the cover and the label but leaves tvBadge's background
     * unchanged.
     */
    fun applyPurchaseState(
        layoutCover: View?,
        tvCoverDay: TextView?,
        tvBadge: TextView?,
        isPurchase: Boolean
    ) {
        if (isPurchase) {
            layoutCover?.background = getDrawable(2131233048)
            tvCoverDay?.text = getStringRes(2131821192)
            val color = getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white)
            val drawable = createRoundDrawable(scaledFloat(badgeRadius), color)
            setBackgroundOrColor(tvBadge, drawable, color)
        } else {
            tvCoverDay?.text = ""
            layoutCover?.background = null
        }
    }

    /**
     * Caps the title at the screen width minus 242 units minus the subtitle's measured width. For
     * example, 1080 px − 726 px − 150 px = 204 px. If that leaves 0 or less, the title keeps
     * whatever maxWidth it already had.
     */
    fun limitTitleWidth(tvTitle: TextView?, tvSubTitle: TextView?) {
        if (tvTitle == null) {
            return
        }

        var maxWidth = getScreenWidthCached() - scaledPx(titleReservedWidth)
        if (tvSubTitle != null) {
            maxWidth -= measureTextWidth(tvSubTitle.text?.toString() ?: "", tvSubTitle)
        }
        if (maxWidth <= 0) {
            return
        }
        tvTitle.maxWidth = maxWidth
    }

    /**
     * The end margin is max(20, 9) = 20 units with hasLabelGap, otherwise 20 − 9 = 11 units. The
     * same unit value goes to computeRemainingWidth as leftPadding, which uses it only on an
     * uncached call. The margin is set on both paths; maxWidth is set only when positive and
     * different from the current value.
     */
    fun limitNameWidth(tvName: TextView?, tvLabel: TextView?, hasLabelGap: Boolean) {
        if (tvName == null) {
            return
        }
        val marginEndDp = if (hasLabelGap) {
            max(sidePadding, labelOffset)
        } else {
            max(sidePadding, labelOffset) - labelOffset
        }
        val maxWidth = computeRemainingWidth(tvLabel, marginEndDp)
        if (maxWidth <= 0) {
            setMarginEndPx(tvName, scaledPx(marginEndDp))
            return
        }
        if (tvName.maxWidth != maxWidth) {
            tvName.maxWidth = maxWidth
        }
        setMarginEndPx(tvName, scaledPx(marginEndDp))
    }

    /**
     * 8 units, scaled once and then cached.
     */
    fun computeSmallGap(): Int {
        if (cachedSmallGap > 0) {
            return cachedSmallGap
        }
        cachedSmallGap = scaledPx(8)
        return cachedSmallGap
    }

    /**
     * Fills an empty background only; a view that already has one keeps it. Radius 8 units, in the
     * same colour resource as themeColorRes.
     */
    fun applyDefaultBackground(itemView: View?) {
        if (itemView == null) {
            return
        }
        if (itemView.background != null) {
            return
        }
        val color = getColor(2131099980)
        val drawable = createRoundDrawable(scaledFloat(edgePadding), color)
        setBackgroundOrColor(itemView, drawable, color)
    }

    /**
     * Same rule as applyDefaultBackground, with the scaled thumbRadius as the corner radius.
     */
    fun applyThumbBackground(tagBg: View?) {
        if (tagBg == null) {
            return
        }
        if (tagBg.background != null) {
            return
        }
        val color = getColor(2131099929)
        val drawable = createRoundDrawable(thumbRadius.toFloat(), color)
        setBackgroundOrColor(tagBg, drawable, color)
    }

    /**
     * Same rule again, with the scaled body text size as the corner radius.
     */
    fun applyBadgeBackground(tvBadge: TextView?) {
        if (tvBadge == null) {
            return
        }
        if (tvBadge.background != null) {
            return
        }
        val color = getColor(2131099929)
        val drawable = createRoundDrawable(textSizeBody, color)
        setBackgroundOrColor(tvBadge, drawable, color)
    }

    /**
     * bgColor is a colour resource id, resolved here through getColor; radius is in unscaled
     * units. The tag and image are cleared first, so only the rounded background shows.
     */
    fun applyTintedImage(imageView: ImageView?, radius: Int, bgColor: Int) {
        if (imageView == null) {
            return
        }
        imageView.tag = null
        imageView.setImageDrawable(null)
        val color = getColor(bgColor)
        val drawable = createRoundDrawable(scaledFloat(radius), color)
        setBackgroundOrColor(imageView, drawable, color)
    }

    /**
     * These getters return fixed resource numbers. getPlaceholderRes, getAvatarPlaceholderRes,
     * getAvatarDefaultRes, getCoverPlaceholderRes, getEmptyAvatarRes and getIconRes(false) all
     * return the same value.
     */
    fun getStarRes(): Int {
        return 2131231514
    }

    fun getLabelRes(): Int {
        return 2131231338
    }

    fun getStatusIconRes(): Int {
        return 2131231366
    }

    fun getPlaceholderRes(): Int {
        return 2131231343
    }

    /**
     * Same value as getIconRes(true).
     */
    fun getStarHighlightRes(): Int {
        return 2131231348
    }

    fun getMetaIconRes(): Int {
        return 2131231341
    }

    fun getSubscribeTagRes(): Int {
        return 2131232837
    }

    fun getAvatarPlaceholderRes(): Int {
        return 2131231343
    }

    fun getAvatarDefaultRes(): Int {
        return 2131231343
    }

    fun getCoverPlaceholderRes(): Int {
        return 2131231343
    }

    fun getEmptyAvatarRes(): Int {
        return 2131231343
    }

    /**
     * Same value as themeColorRes. It returns the id, not a resolved colour.
     */
    fun getDefaultBgColorRes(): Int {
        return 2131099980
    }

    fun getStarIconRes(isSelected: Boolean): Int {
        return if (isSelected) {
            2131232610
        } else {
            2131232607
        }
    }

    fun getIconRes(isSelected: Boolean): Int {
        return if (isSelected) {
            2131231348
        } else {
            2131231343
        }
    }

    /**
     * Returns an id, which the caller must resolve; getTitleColor, by contrast, returns a resolved
     * colour.
     */
    fun getSubtitleColorRes(): Int {
        return 2131099985
    }

    /**
     * Selected titles use the same colour resource as setTextHighlight and the text of
     * applyReadState type 1.
     */
    fun getTitleColor(isSelected: Boolean): Int {
        if (isSelected) {
            return getColor(2131099783)
        }
        return defaultTextColor
    }

    /**
     * A liked item takes the red like colour; any other keeps the default text colour.
     */
    fun getLikeColor(isLike: Boolean): Int {
        if (isLike) {
            return getColor(com.bytedance.sdk.openadsdk.adhost.R.color.red_text)
        }
        return defaultTextColor
    }

    /**
     * Marks a view while an action popup is open on it; false clears the mark again.
     */
    fun setHighlight(view: View?, highlight: Boolean) {
        if (view == null) {
            return
        }
        if (highlight) {
            view.setBackgroundColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.bg_color_gray12))
        } else {
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }

    /**
     * A highlighted label takes the selected text colour; otherwise the default text colour.
     */
    fun setTextHighlight(view: TextView?, highlight: Boolean) {
        if (view == null) {
            return
        }
        view.setTextColor(if (highlight) getColor(2131099783) else defaultTextColor)
    }

    /**
     * Returns the unscaled 8, while gapMediumPx holds the scaled value of the same field.
     */
    fun getChapterGap(): Int {
        return chapterGap
    }

    fun getIconSpacing(): Int {
        return iconSpacing
    }

    fun getThemeColorRes(): Int {
        return themeColorRes
    }

    fun getMediumSpacing(): Int {
        return mediumSpacing
    }

    /**
     * Already scaled at construction, unlike most of the neighbouring getters.
     */
    fun getContentSpacingPx(): Int {
        return contentSpacingPx
    }

    fun getPaddingSpacingPx(): Int {
        return paddingSpacingPx
    }

    fun getVeryTinySpacing(): Int {
        return veryTinySpacing
    }

    fun getDividerWidth(): Int {
        return dividerWidth
    }

    fun getLineHeightSmall(): Int {
        return lineHeightSmall
    }

    fun getDividerMargin(): Int {
        return dividerMargin
    }

    /**
     * Returns the field floored at 1, not computeMaxTextWidth()'s cache, which is floored at 0.
     */
    fun getMaxTextWidth(): Int {
        return maxTextWidth
    }

    fun getCornerPadding(): Int {
        return cornerPadding
    }

    fun getTextSizeLarge(): Float {
        return textSizeLarge
    }

    fun getVerticalGap(): Int {
        return verticalGap
    }

    fun getRatioDivider(): Float {
        return ratioDivider
    }

    fun getIconSizePx(): Int {
        return iconSizePx
    }

    fun getTagHeight(): Int {
        return tagHeight
    }

    fun getMinChapterWidth(): Int {
        return minChapterWidth
    }

    fun getSectionGap(): Int {
        return sectionGap
    }

    fun getSegmentSpacing(): Int {
        return segmentSpacing
    }

    /**
     * Unscaled 600; callers scale it.
     */
    fun getMaxContentWidth(): Int {
        return maxContentWidth
    }

    fun getSmallSpacing(): Int {
        return smallSpacing
    }

    fun getHorizontalPadding(): Int {
        return horizontalPadding
    }

    fun getVerticalPadding(): Int {
        return verticalPadding
    }

    fun getInnerSpacing(): Int {
        return innerSpacing
    }

    fun getLineGap(): Int {
        return lineGap
    }

    fun getListSpacing(): Int {
        return listSpacing
    }

    fun getGapLarge(): Int {
        return gapLarge
    }

    fun getMaxTextWidthLimit(): Int {
        return maxTextWidthLimit
    }

    /**
     * Already scaled at construction, like getMaxNameWidth and getMaxTitleWidth below.
     */
    fun getMaxPriceWidth(): Int {
        return maxPriceWidth
    }

    fun getMaxNameWidth(): Int {
        return maxNameWidth
    }

    fun getMaxTitleWidth(): Int {
        return maxTitleWidth
    }

    /**
     * Only MarginLayoutParams are changed; other params, or none at all, leave the view alone. The
     * params are reassigned only when the value differs, because reassigning makes the view
     * request a new layout.
     */
    fun setMarginStartPx(itemView: View?, value: Int) {
        if (itemView == null) {
            return
        }
        val lp = itemView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (lp.marginStart != value) {
                lp.marginStart = value
                itemView.layoutParams = lp
            }
        }
    }

    /**
     * Same rule for the end margin; value is already in pixels.
     */
    fun setMarginEndPx(itemView: View?, value: Int) {
        if (itemView == null) {
            return
        }
        val lp = itemView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (lp.marginEnd != value) {
                lp.marginEnd = value
                itemView.layoutParams = lp
            }
        }
    }

    /**
     * Only 1 shows the flag; every other value clears and hides it.
     */
    fun applyNewFlag(tvHasNew: ImageView, value: Int) {
        if (value == 1) {
            tvHasNew.setImageDrawable(getDrawable(2131231426))
            ViewUtils.setVisibility(tvHasNew, View.VISIBLE)
        } else {
            tvHasNew.setImageDrawable(null)
            ViewUtils.setVisibility(tvHasNew, View.GONE)
        }
    }

    /**
     * Delegates to whichever NumberFormatter timeFormatter holds at the time of the call.
     */
    fun formatNumber(num: Long): String {
        return timeFormatter.formatCount(num)
    }

    // 数值大于0时才显示具体数字
    fun isNotEmptyVal(value: Long): Boolean {
        return value > 0L
    }

    /**
     * A zero or negative count shows a fixed label instead of a number.
     */
    fun formatLikeCount(count: Long): String {
        return if (isNotEmptyVal(count)) {
            formatNumber(count)
        } else {
            getStringRes(2131821030)
        }
    }

    /**
     * Zero or negative counts show the comments' label instead of a number.
     */
    fun formatCommentCount(count: Long): String {
        return if (isNotEmptyVal(count)) formatNumber(count) else getStringRes(2131820928)
    }

    /**
     * Same rule as formatLikeCount, with a different label.
     */
    fun formatCount(count: Long): String {
        return if (isNotEmptyVal(count)) {
            formatNumber(count)
        } else {
            getStringRes(2131821960)
        }
    }

    /**
     * Sets one of two labels, or clears the text, then gives both bottom views a rounded gradient.
     * Both use the same colours, LEFT_RIGHT on the left and RIGHT_LEFT on the right, so they
     * mirror each other: startColor sits at the left edge of the first and at the right edge of
     * the second.
     */
    fun applyToggleStyle(
        tvIntroStatus: TextView?,
        value: Int,
        ivBottomLeft: View?,
        ivBottomRight: View?
    ) {
        when (value) {
            1 -> tvIntroStatus?.text = getStringRes(2131821575)
            2 -> tvIntroStatus?.text = getStringRes(2131821576)
            else -> tvIntroStatus?.text = ""
        }
        val startColor = getColor(2131100552)
        val endColor = getColor(2131100040)
        val radius = scaleFloat(progressScale)

        val leftGradient = createGradient(
            GradientDrawable.Orientation.LEFT_RIGHT, radius, startColor, endColor
        )
        setBackgroundOrColor(ivBottomLeft, leftGradient, startColor)

        val rightGradient = createGradient(
            GradientDrawable.Orientation.RIGHT_LEFT, radius, startColor, endColor
        )
        setBackgroundOrColor(ivBottomRight, rightGradient, startColor)
    }

    /**
     * An empty source gives a fixed label. Otherwise a prefix string is put in front of the source
     * with no separator.
     */
    fun formatSource(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return getStringRes(2131822432)
        }
        return getStringRes(2131822429) + str
    }

    /**
     * The time left until the vote ends, as the server words it (the thread vote's rangeDateStr,
     * as the post page shows it); a vote without one shows nothing.
     */
    fun formatEndTime(endTime: String): String {
        if (TextUtils.isEmpty(endTime)) {
            return ""
        }
        return "距离投票结束还有$endTime"
    }

    /**
     * Puts two spaces on each side of a fixed middle string. Empty inputs are kept, so the spaces
     * remain.
     */
    fun formatAuthorLine(lastTime: String, forumsName: String): String {
        return lastTime + "  " + getStringRes(2131821206) + "  " + forumsName
    }

    /**
     * An empty name gives an empty string, not the prefix alone. The prefix is the same string
     * that formatAuthorLine and formatNickName use, followed here by one space.
     */
    fun formatChapterName(chapterName: String): String {
        if (chapterName.isEmpty()) {
            return ""
        }
        return getStringRes(2131821206) + " " + chapterName
    }

    /**
     * Empty or null-equivalent text is replaced by a fixed default string.
     */
    fun getDescOrDefault(des: String): String {
        return if (TextUtils.isEmpty(des)) {
            getStringRes(2131821545)
        } else {
            des
        }
    }

    /**
     * Layout: formatted min, a label, two spaces, a second label, formatted max. With a formatter
     * that prints small numbers as they are, (3, 5) gives "3" + label + "  " + label + "5".
     */
    fun formatRange(min: Int, max: Int): String {
        return formatNumber(min.toLong()) + getStringRes(2131820928) + "  " + getStringRes(2131821001) + formatNumber(
            max.toLong()
        )
    }

    /**
     * A count of 0 or less gives an empty string; otherwise the formatted count is followed by a
     * unit string.
     */
    fun formatCountWithUnit(count: Int): String {
        if (count <= 0) {
            return ""
        }
        return formatNumber(count.toLong()) + getStringRes(2131822435)
    }

    /**
     * Same layout and labels as formatRange, with commentCount first and viewCount last.
     */
    fun formatStatsLine(viewCount: Long, commentCount: Long): String {
        return formatNumber(commentCount) + getStringRes(2131820928) + "  " + getStringRes(2131821001) + formatNumber(
            viewCount
        )
    }

    /**
     * Two spaces between the prefix and the name, where formatChapterName uses one.
     */
    fun formatNickName(nickName: String): String {
        return getStringRes(2131821206) + "  " + nickName
    }

    /**
     * Formats through the string resource with days as its argument.
     */
    fun formatRemainingDays(days: Int): String {
        val context = context
        return context?.getString(2131821015, days).toString()
    }

    /**
     * All types share a core: a label, chapterNum/totalChapters, a label,
     * currentChapter/viewCount, a label. Type 1 puts one more label in front. Type 2 appends a
     * full-width comma, market and a label. Type 2 with (3, 10, 2, 5, 7) gives label + "3/10" +
     * label + "2/5" + label + "，7" + label.
     */
    fun formatPageInfo(
        type: Int,
        chapterNum: Int,
        totalChapters: Int,
        currentChapter: Int,
        viewCount: Int,
        market: Int
    ): String {
        return when (type) {
            1 -> getStringRes(2131821734) + getStringRes(2131822616) + chapterNum + "/" + totalChapters + getStringRes(
                2131821585
            ) + currentChapter + "/" + viewCount + getStringRes(2131822638)

            2 -> getStringRes(2131822616) + chapterNum + "/" + totalChapters + getStringRes(2131821585) + currentChapter + "/" + viewCount + getStringRes(
                2131822638
            ) + "，" + market + getStringRes(2131821186)

            else -> getStringRes(2131822616) + chapterNum + "/" + totalChapters + getStringRes(2131821585) + currentChapter + "/" + viewCount + getStringRes(
                2131822638
            )
        }
    }

    /**
     * Types 1 to 4 map to fixed labels; any other type gives an empty string.
     */
    fun getTypeLabel(type: Int): String {
        return when (type) {
            1 -> getStringRes(2131822615)
            2 -> getStringRes(2131821443)
            3 -> getStringRes(2131822439)
            4 -> getStringRes(2131822618)
            else -> ""
        }
    }

    /**
     * A new two-element array is built, and both strings read again, on every access.
     */
    val pageLabels: Array<String>
        get() = arrayOf(
            getStringRes(2131820744),
            getStringRes(2131821589)
        )

    fun formatPrice(priceValue: Long): String {
        return if (isNotEmptyVal(priceValue)) {
            formatNumber(priceValue)
        } else {
            getStringRes(2131822325)
        }
    }

    /**
     * The first view is the selected sort text, the other two are drawn unselected.
     */
    fun updateSortTabs(selected: TextView?, other: TextView?, another: TextView?, isBackgroundItem: Boolean) {
        applyTextStyle(selected, true, isBackgroundItem)
        applyTextStyle(other, false, isBackgroundItem)
        applyTextStyle(another, false, isBackgroundItem)
    }
    /**
     * Height of the title bar over the post details list.
     */
    fun getTopInset(): Int {
        // Scaled on every call; not cached.
        return scaledPx(44)
    }

    /**
     * Shares computeSmallGap's cache, so both return the same value.
     */
    fun getGapSize(): Int {
        return computeSmallGap()
    }

    /**
     * Keeps the author name in the title bar clear of the follow button beside it.
     */
    fun getFontHeightGapTitle(tvName: TextView?, tvFollow: TextView?) {
        // With false, the name's end margin is 11 units, and the follow view's text width is
        // subtracted through computeRemainingWidth.
        limitNameWidth(tvName, tvFollow, false)
    }

    /**
     * Gap between two pages of the like-follow pager.
     */
    fun getPageMargin(): Int {
        // Scaled on every call; not cached.
        return scaledPx(12)
    }

    /**
     * Height of one like-follow page: three rows of 66dp.
     */
    fun getPagerHeight(context: Context?): Int {
        // The 198 units are scaled on every call and not cached.
        return scaledPx(66 * 3)
    }
}
