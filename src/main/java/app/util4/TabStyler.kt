/*
 * Builds and styles the custom views for category sort tabs in a TabLayout, and computes the sizes
 * those tabs use. styleTabs creates one view per tab from the SortOption names, colors the
 * selected one and tags each view with its index. setTabSelected later swaps text color and icon
 * visibility as the selection moves. enlargeTab and resetTabScale scale a tab view to 1.125 and
 * back around a pivot near its bottom. The size helpers fall back to TelsaVoApp.mApp when no
 * context is given, and to density-scaled 8 or 12 when resources fail or give non-positive values.
 */
package app.util4

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.store.ScaleSizePageTransformer
import com.google.android.material.tabs.TabLayout

/** 分类页Tab自定义样式 */
object TabStyler {

    /**
     * Stores the index as the view's tag, so the position can be read back from the view itself.
     */
    fun setTabIndex(tabItemView: View, position: Int) {
        val tag = position
        tabItemView.tag = tag
    }

    /**
     * Evaluated once when the object initializes, from the density at that moment.
     */
    val firstTabMargin: Int = DisplayUtils.scaleIntByAppDensity(30)

    /**
     * Texts of this length or shorter get the default width in getTabWidthForText.
     */
    val minLengthForWidth: Int = 1

    /**
     * -1 means not yet computed. Any value of 0 or more, including a 0 from a failed measurement,
     * is returned by computeTabWidth from then on.
     */
    var cachedTabWidth: Int = -1

    fun createTabItemView(
        context: Context,
        itemSpacing: Int,
        textColor: Int,
        text: String,
        fontSize: Float
    ): View {
        val itemView = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_category_support_label, null as ViewGroup?)

        val tv = itemView.findViewById<TextView>(R.id.tv)
        val iv = itemView.findViewById<ImageView>(R.id.iv)

        run {
            // The icon starts at 8/9 scale, so when enlargeTab scales the tab by 1.125 the icon
            // reaches exactly its natural size.
            iv.scaleX = 8f / 9f
            iv.scaleY = 8f / 9f
            // The cast requires the layout's icon to sit in a ConstraintLayout. Otherwise this
            // throws ClassCastException.
            val lp = iv.layoutParams as ConstraintLayout.LayoutParams
            lp.marginEnd = itemSpacing - ClickUtils.dpToInt(2f)
            iv.layoutParams = lp
        }

        tv.maxLines = 1
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.includeFontPadding = false
        tv.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        tv.setPadding(itemSpacing, 0, itemSpacing, 0)
        tv.textSize = fontSize
        tv.setTextColor(textColor)
        tv.typeface = Typeface.DEFAULT_BOLD
        tv.text = text
        return itemView
    }


    /**
     * Within this object, the label is used only to get a TextPaint set up with the tab text size
     * and bold typeface for measuring.
     */
    fun createLabelView(
        context: Context,
        labelText: String,
        textSizeSp: Float
    ): TextView {
        val textView = TextView(context)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.includeFontPadding = false
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        textView.textSize = textSizeSp
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.text = labelText
        return textView
    }

    fun getDefaultTabSpacing(context: Context?): Int {
        // Uses the given context if present, else the application. If neither has resources, the
        // scaled 8 default is returned.
        val res = (context ?: TelsaVoApp.mApp)?.resources
        if (res == null) {
            return DisplayUtils.scaleIntByAppDensity(8)
        }

        val spacing = try {
            StringUtils.roundToInt(res.getDimension(R.dimen.spacing_8dp))
        } catch (t: Throwable) {
            t.printStackTrace()
            // This return leaves the whole function from inside the catch, skipping the positive
            // check below.
            return DisplayUtils.scaleIntByAppDensity(8)
        }

        return if (spacing > 0) {
            spacing
        } else {
            DisplayUtils.scaleIntByAppDensity(8)
        }
    }

    fun computeTabWidth(context: Context?): Int {
        val cached = cachedTabWidth
        if (cached >= 0) {
            return cached
        }

        val safeContext = context ?: TelsaVoApp.mApp
        if (safeContext == null) {
            cachedTabWidth = 0
            return cachedTabWidth
        }

        // The empty text does not matter here. Only the paint's size and typeface are measured.
        val labelView = createLabelView(
            context = safeContext,
            labelText = "",
            textSizeSp = getTabTextSize()
        )
        val textPaint = labelView.paint
        if (textPaint == null) {
            cachedTabWidth = 0
            return cachedTabWidth
        }

        val fontHeight = StringUtils.getFontHeight(textPaint)
        val metricsInt = textPaint.fontMetricsInt
        var lineHeight = 0

        // Float metrics are only consulted when the int metrics are unavailable
        if (metricsInt != null) {
            lineHeight = ResourceUtils.lineHeight(metricsInt)
        } else {
            val fm = textPaint.fontMetrics
            if (fm != null) {
                lineHeight = ResourceUtils.lineHeight(fm)
            }
        }

        cachedTabWidth = if (lineHeight <= 0) {
            // For example, fontHeight 40 with padding 8 gives 48 × 1.125 = 54. With a usable line
            // height, 40 gives 45.
            StringUtils.roundToInt((fontHeight + ResourceUtils.getFontPadding(safeContext)) * 1.125f)
        } else {
            StringUtils.roundToInt(fontHeight * 1.125f)
        }

        return cachedTabWidth
    }

    fun getTabWidthForOptions(context: Context?, sortOptions: List<SortOption>?): Int {
        // Picks the longest non-empty name, and on ties keeps the first. If every name is empty,
        // longestText stays null and the default width is returned.
        if (sortOptions != null && sortOptions.isNotEmpty()) {
            var longestText: String? = null
            for (option in sortOptions) {
                val name = option.name
                if (!TextUtils.isEmpty(name)) {
                    if (longestText == null) {
                        longestText = option.name
                    } else if (longestText.length < option.name.length) {
                        longestText = option.name
                    }
                }
            }
            return getTabWidthForText(context, longestText)
        }
        // A null or empty list also gets the default width.
        return getDefaultTabWidth(context)
    }

    fun getDefaultTabWidth(context: Context?): Int {
        val res = (context ?: TelsaVoApp.mApp)?.resources
        if (res == null) {
            return DisplayUtils.scaleIntByAppDensity(12)
        }

        val width = try {
            StringUtils.roundToInt(res.getDimension(R.dimen.spacing_12dp))
        } catch (t: Throwable) {
            t.printStackTrace()
            return DisplayUtils.scaleIntByAppDensity(12)
        }

        return if (width > 0) width else DisplayUtils.scaleIntByAppDensity(12)
    }

    /**
     * A null context yields null. styleTabs maps that to 0 and stops styling.
     */
    fun getTabTextColor(context: Context?, selected: Boolean): Int? {
        if (context == null) {
            return null
        }
        return if (selected) {
            ColorDrawableUtils.getColorFromContext(context, R.color.color_d43d42)
        } else {
            ColorDrawableUtils.getColorFromContext(context, R.color.color_4b4b4b)
        }
    }

    fun getTabWidthForText(context: Context?, text: String?): Int {
        val defaultWidth = getDefaultTabWidth(context)
        if (text == null) {
            return defaultWidth
        }

        val length = text.length
        if (length <= minLengthForWidth) {
            return defaultWidth
        }

        val textWidth = measureTextWidth(context, text)
        if (textWidth <= 0) {
            return defaultWidth
        }

        // This is textWidth × 0.0625. For example, 320 px gives 20, which loses to a default of 36
        // px at density 3.
        val adjustedWidth = StringUtils.roundToInt(0.125f * textWidth / 2)
        if (adjustedWidth <= 0) {
            return defaultWidth
        }

        // Equivalent to taking the larger of the two, so the result is never below the default.
        return if (adjustedWidth > defaultWidth) adjustedWidth else defaultWidth
    }

    fun measureTextWidth(context: Context?, text: String?): Int {
        // An empty or missing text measures as 0, which sends getTabWidthForText to its default.
        if (text == null || text == "") {
            return 0
        }
        val safeContext = context ?: TelsaVoApp.mApp
        if (safeContext == null) {
            return 0
        }
        val textView = createLabelView(safeContext, text, getTabTextSize())
        val textPaint = textView.paint
        if (textPaint == null) {
            return 0
        }
        return StringUtils.getTextWidth(text, textPaint)
    }

    fun getTabTextSize(): Float {
        // The pixel size is divided back by density because TextView.textSize takes sp. For
        // example, 48 px at density 3 gives 16. With no usable density, the raw pixel count is
        // returned.
        val pixelSize = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 16)
        val density = DisplayUtils.getDensity(TelsaVoApp.mApp)
        return if (density > 0.0f) pixelSize / density else pixelSize.toFloat()
    }

    fun applyTabStyles(
        context: Context?,
        sortOptions: List<SortOption>,
        tabLayout: TabLayout?,
        selectedPosition: Int,
        itemSpacing: Int
    ) {
        // Either null makes this a no-op. Otherwise it delegates to styleTabs with the arguments
        // reordered.
        if (context == null || tabLayout == null) {
            return
        }
        styleTabs(context, tabLayout, sortOptions, itemSpacing, selectedPosition)
    }

    fun resetTabScale(tabItemView: View?) {
        if (tabItemView == null) {
            return
        }

        // Before layout, width and height are 0, so the measured size is tried next. If that is
        // also unusable, the scale is left untouched.
        var width = tabItemView.width
        var height = tabItemView.height
        if (isInvalidSize(width, height)) {
            width = tabItemView.measuredWidth
            height = tabItemView.measuredHeight
            if (isInvalidSize(width, height)) {
                return
            }
        }

        // Only a view enlarged on both axes is scaled back
        if (!(tabItemView.scaleX <= 1.0f) && !(tabItemView.scaleY <= 1.0f)) {
            // The pivot matches the one in enlargeTab, so shrinking reverses the enlargement
            // around the same point. For example, width 101 gives pivot 50.
            val pivotX = width shr 1
            tabItemView.pivotX = pivotX.toFloat()
            // The vertical pivot sits CategoryTracker.getSpacing() pixels above the bottom edge.
            tabItemView.pivotY = height.toFloat() - CategoryTracker.getSpacing()
            tabItemView.scaleX = 1.0f
            tabItemView.scaleY = 1.0f
        }
    }

    fun enlargeTab(
        tabItemView: View?,
        position: Int,
        styleTransformer: ScaleSizePageTransformer?
    ) {
        if (tabItemView == null) {
            return
        }

        var width = tabItemView.width
        var height = tabItemView.height
        if (isInvalidSize(width, height)) {
            width = tabItemView.measuredWidth
            height = tabItemView.measuredHeight
            if (isInvalidSize(width, height)) {
                return
            }
        }

        val pivotX = width shr 1
        tabItemView.pivotX = pivotX.toFloat()
        tabItemView.pivotY = height.toFloat() - CategoryTracker.getSpacing()
        tabItemView.scaleX = 1.125f
        tabItemView.scaleY = 1.125f
        // The transformer is told about the position only after scaling, and not at all when the
        // view has no usable size.
        styleTransformer?.onPageSelected(position)
    }

    fun enlargeTabAt(tabLayout: TabLayout?, position: Int, styleTransformer: ScaleSizePageTransformer?) {
        if (tabLayout == null) {
            return
        }
        // Positions outside [0, tabCount) are ignored, and so is a tab that getTabAt returns as
        // null.
        if (position < 0) {
            return
        }
        val tabCount = tabLayout.tabCount
        if (position >= tabCount) {
            return
        }
        val tab = tabLayout.getTabAt(position)
        val target = tab?.view
        enlargeTab(target, position, styleTransformer)
    }

    fun styleTabs(
        context: Context?,
        tabLayout: TabLayout?,
        sortOptions: List<SortOption>,
        itemSpacing: Int,
        selectedPosition: Int
    ) {
        if (tabLayout == null) {
            return
        }

        val selectedColor = getTabTextColor(context, true) ?: 0
        val unselectedColor = getTabTextColor(context, false) ?: 0
        // A color that resolves to 0 (fully transparent) also aborts styling, exactly like a
        // missing context.
        if (selectedColor == 0 || unselectedColor == 0) {
            return
        }

        val textSize = getTabTextSize()
        val labelContext = tabLayout.context ?: context ?: return
        val count = tabLayout.tabCount

        // sortOptions is indexed by tab position, so it must hold at least tabCount entries or
        // this throws IndexOutOfBoundsException.
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i) ?: continue

            val layoutParams: LinearLayout.LayoutParams
            run {
                // Each tab gets fresh params, wrapping its width and filling the height, with
                // content bottom-centered.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }

            val color = if (i == selectedPosition) selectedColor else unselectedColor
            val tabView = createTabItemView(
                context = labelContext,
                itemSpacing = itemSpacing,
                textColor = color,
                text = sortOptions[i].name,
                fontSize = textSize
            )
            tabView.layoutParams = layoutParams
            tab.setCustomView(tabView)

            // After setCustomView the custom view sits inside the tab's own view. The margin below
            // is applied to that parent, not to tabView.
            val parentView = tabView.parent as? View
            val parentLayoutParams = parentView?.layoutParams as? LinearLayout.LayoutParams

            // With more than five options the first tab gets a leading margin
            if (i == 0 && sortOptions.size > 5) {
                if (parentLayoutParams != null) {
                    // The margin is the density-scaled 30 from firstTabMargin, on the left side
                    // only.
                    val margin = firstTabMargin
                    parentLayoutParams.setMargins(margin, 0, 0, 0)
                }
                val outerParent = tabView.parent as? View
                if (outerParent != null) {
                    outerParent.layoutParams = parentLayoutParams
                }
            }

            setTabIndex(tabView, i)

            if (i == selectedPosition) {
                // A measure spec of 0 is UNSPECIFIED with size 0. This gives the selected view a
                // measured size before any layout pass.
                tabView.measure(0, 0)
            }
        }
    }

    /**
     * Works only on tab views that contain the tv and iv ids created by createTabItemView. A null
     * context leaves the text color unchanged.
     */
    fun setTabSelected(context: Context?, tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.view ?: return
        if (view is ViewGroup) {
            val tv = view.findViewById<TextView>(R.id.tv)
            val textColor = getTabTextColor(context, selected)
            if (textColor != null) {
                tv.setTextColor(textColor)
            }

            val iv = view.findViewById<ImageView>(R.id.iv)
            if (iv != null) {
                // INVISIBLE keeps the icon's space, so a tab does not change width when it is
                // selected or deselected.
                iv.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    fun isInvalidSize(width: Int, height: Int): Boolean {
        return width <= 0 || height <= 0
    }
}
