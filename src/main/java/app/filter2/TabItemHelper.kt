/*
 * Builds and keeps up to date the custom view of one TabLayout tab, as either a styled text-only
 * item or a FrameLayout that stacks a label under optional selected and unselected icons loaded by
 * URL. getTabView creates the views and hands them to a TabViewState, which owns their visibility.
 * updateSelectState later swaps colours, typeface and icons for the new state. Image loads finish
 * asynchronously through ImageTarget, which reaches the helper only through a weak reference.
 * getTabView must run before updateSelectState, because until then the state holds no views and
 * every visibility change does nothing.
 */
package app.filter2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.system.TelsaVoApp
import com.google.android.material.tabs.TabLayout
import app.image.BitmapTarget
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import device.info.DeviceInfo
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.StringUtils
import app.util4.TabStyler
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Handles the tab at position in tabLayout. When context is null, measureTabHeight returns 0
 * unless a height was already cached.
 */
class TabItemHelper(
    private val context: Context?,
    private val tabLayout: TabLayout,
    private val position: Int,
    bean: TabViewBean?
) {

    /**
     * A null bean is replaced by a default TabViewBean, so every later read goes through a
     * non-null object.
     */
    private val tabBean = bean ?: TabViewBean()
    private val hasSelectedPic = !TextUtils.isEmpty(selectedUrl)
    private val hasNotSelectedPic = !TextUtils.isEmpty(notSelectedUrl)
    /**
     * A showType of 0 forces a text tab even when URLs are set; otherwise the tab is text-only
     * only when both URLs are empty. For example, showType 1 with only selectedPic set gives an
     * image tab with a single icon.
     */
    private val textOnly = tabBean.showType == 0 || (!hasSelectedPic && !hasNotSelectedPic)
    private val indicator = TabViewState()
    /**
     * Zero means not yet measured; measureTabHeight stores its first positive result here.
     */
    private var cachedHeight = 0

    /**
     * Records the highlight flag as the selection state before the tab lookup. It returns null
     * when position is past the last tab, for example position 3 with tabCount 3.
     */
    fun getTabView(builder: TabBuilder): View? {
        setIndicatorSelected(builder.isHighlighted)
        if (tabLayout.tabCount <= position) return null
        val tab: TabLayout.Tab = tabLayout.getTabAt(position) ?: return null
        return if (textOnly) createCustomTabView(tab, builder) else createImageTab(tab, builder)
    }

    /**
     * The label is found by R.id.tv so updateSelectState can recolour it. Both icons are null, so
     * visibility changes touch only the label.
     */
    private fun createCustomTabView(tab: TabLayout.Tab, builder: TabBuilder): View {
        val view = createCustomTab(tabLayout, builder, tabName)
        val label = view.findViewById<TextView>(R.id.tv)
        view.layoutParams = createCustomLayoutParams()
        tab.setCustomView(view)
        // Runs after setCustomView, so tab.view is the host view that will hold this custom view.
        measureTab(tab.view, view, builder.hasIndicator, builder.isHighlighted)
        setViews(null, null, label)
        return view
    }

    /**
     * The label is added first and the icons are centred over it in the same FrameLayout; each
     * icon exists only when its URL is non-empty.
     */
    private fun createImageTab(tab: TabLayout.Tab, builder: TabBuilder): View {
        val container = FrameLayout(tabLayout.context)
        container.layoutParams = createLinearLayoutParams()
        val label = createTextView(tabLayout, builder, tabName)
        label.layoutParams = createTextLayoutParams()
        container.addView(label)

        val selectedIcon =
            if (hasSelectedPic) createIconView(tabLayout, builder).also {
                it.layoutParams = createIconLayoutParams(builder)
                container.addView(it)
            } else null
        val unselectedIcon =
            if (hasNotSelectedPic) createIconView(tabLayout, builder).also {
                it.layoutParams = createIconLayoutParams(builder)
                container.addView(it)
            } else null

        tab.setCustomView(container)
        measureTab(tab.view, container, builder.hasIndicator, builder.isHighlighted)
        setViews(selectedIcon, unselectedIcon, label)
        // Starts with only the label showing; an icon becomes visible only when its bitmap arrives
        // and matches the current selection.
        refreshImages()
        return container
    }

    private fun setIndicatorSelected(selected: Boolean) {
        indicator.isSelected = selected
    }

    private val notSelectedUrl: String
        get() = tabBean.notSelectedPic ?: ""

    private val selectedUrl: String
        get() = tabBean.selectedPic ?: ""

    private val tabName: String
        get() = tabBean.tabName ?: ""

    private fun createCustomLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        return params
    }

    private fun createLinearLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        return params
    }

    private fun createIconLayoutParams(builder: TabBuilder): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        return params
    }

    private fun createTextLayoutParams(): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        return params
    }

    private fun createCustomTab(view: View, builder: TabBuilder, name: String): View {
        return TabStyler
            .createTabItemView(
                view.context,
                builder.padding,
                getTextColor(builder),
                name,
                scaleSize(builder.textSize)
            )
    }

    /**
     * Horizontal padding is builder.padding minus iconWidth on each side, for example 20 - 8 = 12
     * px. setBitmap later adds this padding to the icon width.
     */
    private fun createIconView(view: View, builder: TabBuilder): ImageView {
        val imageView = ImageView(view.context)
        imageView.setPadding(
            builder.padding - builder.iconWidth, 0,
            builder.padding - builder.iconWidth, 0
        )
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }

    /**
     * Builds the label for image tabs with the same one-line, bottom-aligned style that
     * measureTabHeight uses, bold and coloured by the highlight flag.
     */
    private fun createTextView(view: View, builder: TabBuilder, name: String): TextView {
        val padding = builder.padding
        val label = TextView(view.context)
        styleTabText(label)
        label.setPadding(padding, 0, padding, 0)
        applyTextSize(label, builder.textSize)
        label.setTextColor(getTextColor(builder))
        label.typeface = getTypefaceFor(builder)
        label.text = name
        return label
    }

    private fun styleTabText(label: TextView) {
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        label.includeFontPadding = false
        label.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    /**
     * Non-positive sizes are skipped, so the TextView keeps its default size.
     */
    private fun applyTextSize(label: TextView, textSize: Int) {
        val px = scaleSize(textSize)
        if (px <= 0f) return
        label.textSize = px
    }

    // Converts the size to pixels, then divides by the scaled density for setTextSize.
    private fun scaleSize(value: Int): Float {
        val px = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, value)
        val scaledDensity = DisplayUtils.getScaledDensity(TelsaVoApp.mApp)
        // TextView.textSize takes sp, so pixels are divided by the scaled density; for example 48
        // px at 3.0 gives 16f. A zero density falls back to the raw pixels and avoids a division
        // by zero.
        return if (scaledDensity > 0f) px / scaledDensity else px.toFloat()
    }

    @ColorInt
    private fun getTextColor(builder: TabBuilder): Int {
        return getColorForState(builder.isHighlighted)
    }

    private fun getTypefaceFor(builder: TabBuilder): Typeface {
        return getTabTypeface(builder.isHighlighted)
    }

    private fun getTabTypeface(selected: Boolean): Typeface {
        return Typeface.DEFAULT_BOLD
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs, so measuredWidth is the content's natural width. The
     * container is measured when highlighted or when widening is possible, but the host is widened
     * only in the second case.
     */
    private fun measureTab(title: View?, container: View, hasLabel: Boolean, bold: Boolean) {
        val shouldAdjust = canAdjust(title, hasLabel)
        if (bold || shouldAdjust) {
            container.measure(0, 0)
        }
        if (!shouldAdjust) return
        adjustWidth(title, container)
    }

    private fun canAdjust(view: View?, hasLabel: Boolean): Boolean {
        return view != null && hasLabel
    }

    /**
     * Extends the host's right edge to fit the content. For example, left 100 and measured width
     * 80 give right 180; a non-positive result is ignored.
     */
    private fun adjustWidth(title: View?, container: View) {
        if (title == null) return
        val right = title.left + container.measuredWidth
        if (right <= 0) return
        title.right = right
    }

    private fun refreshImages() {
        indicator.showLabelOnly()
        if (hasSelectedPic) {
            loadImage(selectedUrl, true)
        }
        if (hasNotSelectedPic) {
            loadImage(notSelectedUrl, false)
        }
    }

    /**
     * Results always return through onBitmapLoaded with the same URL and role, so each icon
     * receives only its own image.
     */
    private fun loadImage(url: String, selected: Boolean) {
        ImageLoader.getInstance()
            .loadBitmapToTarget(context, url, ImageTarget(this, url, selected))
    }

    /**
     * A null or recycled bitmap is passed on as null, so the icon's tag is cleared and the label
     * is shown instead.
     */
    private fun onBitmapLoaded(bitmap: Bitmap?, url: String, selected: Boolean) {
        if (bitmap == null || bitmap.isRecycled) {
            indicator.applyImage(null, url, selected)
            return
        }
        indicator.applyImage(bitmap, url, selected)
    }

    /**
     * Reuses the icon when its tag already equals the URL, because setBitmap sets the tag only
     * after a successful load. Otherwise it shows the label and reloads.
     */
    private fun updateSelectedImage() {
        val url = selectedUrl
        if (url.isEmpty()) {
            indicator.showLabelOnly()
        } else if (indicator.matchesSelectedUrl(url)) {
            indicator.showSelectedIcon()
        } else {
            loadImageAndTag(url, true)
        }
    }

    private fun updateUnselectedImage() {
        val url = notSelectedUrl
        if (url.isEmpty()) {
            indicator.showLabelOnly()
        } else if (indicator.matchesUnselectedUrl(url)) {
            indicator.showUnselectedIcon()
        } else {
            loadImageAndTag(url, false)
        }
    }

    private fun loadImageAndTag(url: String, selected: Boolean) {
        indicator.showLabelOnly()
        loadImage(url, selected)
    }

    /**
     * Used only when views are created; later changes go through resolveTextColor, which also
     * takes the selection into account.
     */
    @ColorInt
    private fun getColorForState(highlighted: Boolean): Int {
        return if (highlighted) {
            ColorDrawableUtils.getColorFromContext(context, R.color.theme_dark_main_text)
        } else {
            ColorDrawableUtils.getColorFromContext(context, R.color.tab_name_normal)
        }
    }

    private fun setViews(selected: ImageView?, unselected: ImageView?, label: TextView?) {
        indicator.setViews(selected, unselected, label)
    }

    /**
     * The selection flag is set first, because applyImage checks it when a pending load completes.
     * A tab without a matching picture shows only its label.
     */
    fun updateSelectState(selected: Boolean, highlighted: Boolean) {
        setIndicatorSelected(selected)
        updateTextStyle(indicator.label, selected, highlighted)
        if (selected) {
            if (hasSelectedPic) updateSelectedImage() else indicator.showLabelOnly()
        } else if (!selected) {
            if (hasNotSelectedPic) updateUnselectedImage() else indicator.showLabelOnly()
        }
    }

    /**
     * The sibling R.id.menu_point is made INVISIBLE rather than GONE, so it keeps its space and
     * the label does not shift.
     */
    private fun updateTextStyle(label: TextView?, selected: Boolean, highlighted: Boolean) {
        label?.setTextColor(resolveTextColor(selected, highlighted))
        label?.typeface = getTabTypeface(selected)
        val parent = label?.parent
        if (parent is ViewGroup) {
            parent.findViewById<ImageView?>(R.id.menu_point)?.visibility =
                if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Chooses among four colour resources: highlighted tabs use white or the status bar colour,
     * and other tabs use black or QBRead11, depending on the selection.
     */
    @ColorInt
    private fun resolveTextColor(selected: Boolean, highlighted: Boolean): Int {
        return if (highlighted) {
            ColorDrawableUtils.getColorFromContext(
                context,
                if (selected) R.color.white else R.color.status_bar_color
            )
        } else {
            ColorDrawableUtils.getColorFromContext(
                context,
                if (selected) R.color.black else R.color.QBRead11
            )
        }
    }

    fun getPosition(): Int {
        return position
    }

    fun getContext(): Context? {
        return context
    }

    fun getTabBean(): TabViewBean {
        return tabBean
    }

    /**
     * Returns the cached value once it is positive. sizeInPixels goes through the same scaleSize
     * conversion as builder.textSize.
     */
    fun measureTabHeight(sizeInPixels: Int): Int {
        if (cachedHeight > 0) return cachedHeight
        if (context == null) return 0
        val label = TextView(context)
        val text = StringUtils.getString(R.string.fu)
        label.text = text ?: ""
        styleTabText(label)
        applyTextSize(label, sizeInPixels)
        val paint = label.paint
        val metrics = paint.fontMetrics
        if (metrics != null) {
            // The float metrics are tried first; the integer metrics are used only when those are
            // null.
            cachedHeight = heightFromFontMetrics(label, metrics)
        } else {
            val metricsInt = paint.fontMetricsInt
            if (metricsInt != null) {
                cachedHeight = heightFromFontMetricsInt(label, metricsInt)
            }
        }
        // Any result of 1 or less, including the 0 fallback, becomes 2 scaled by the app density,
        // so callers never get less than that.
        if (cachedHeight <= 1) {
            cachedHeight = DisplayUtils.scaleIntByAppDensity(2)
        }
        return cachedHeight
    }

    /**
     * Measures the gap between the line box and the glyph box. For example, top -30, bottom 8,
     * ascent -28, descent 7 and leading 0 give |38 - 35 - 0| = 3. A result of 1 or less goes to
     * fallbackHeight.
     */
    private fun heightFromFontMetrics(view: TextView, metrics: Paint.FontMetrics): Int {
        val height =
            StringUtils.roundToInt(abs(metrics.bottom - metrics.top - (metrics.descent - metrics.ascent) - metrics.leading))
        return if (height > 1) height else fallbackHeight(view, StringUtils.roundToInt(metrics.bottom - metrics.top))
    }

    private fun heightFromFontMetricsInt(view: TextView, metrics: Paint.FontMetricsInt): Int {
        val height =
            abs(metrics.bottom - metrics.top - (metrics.descent - metrics.ascent) - metrics.leading)
        return if (height > 1) height else fallbackHeight(view, metrics.bottom - metrics.top)
    }

    /**
     * Returns 2 scaled by density when the DeviceInfo check holds, otherwise 0. measureTabHeight
     * then raises the 0 to the same minimum.
     */
    private fun fallbackHeight(view: TextView, height: Int): Int {
        return if (DeviceInfo.isRedmi()) DisplayUtils.scaleIntByAppDensity(2) else 0
    }

    /**
     * Mutable settings read while the tab view is built: padding and iconWidth in pixels, textSize
     * before scaling, and flags for highlighting and host widening.
     */
    class TabBuilder {
        var iconHeight = 0
        var iconWidth = 0
        var padding = 0
        var textSize = 0
        var isHighlighted = false
        var hasIndicator = false

        // Has no effect.
        fun setExtraWidth(value: Int) {}

        // Has no effect.
        fun setExtraHeight(value: Int) {}

    }

    /**
     * Holds the helper weakly, so a pending load does not keep the tab's views alive; a collected
     * helper makes both callbacks no-ops.
     */
    private class ImageTarget(
        owner: TabItemHelper,
        private val url: String,
        private val selected: Boolean
    ) : BitmapTarget<Bitmap>() {
        private val helperRef = WeakReference(owner)

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failed load is reported as a null bitmap, which clears the icon's tag so the next
            // state change reloads it.
            super.onLoadFailed(errorDrawable)
            helperRef.get()?.onBitmapLoaded(null, url, selected)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap?>?) {
            helperRef.get()?.onBitmapLoaded(bitmap, url, selected)
        }
    }

    /**
     * Holds the tab's icons and label and is the single place that changes their visibility.
     */
    private class TabViewState {
        /**
         * Every loaded icon is scaled to this height in pixels, whatever the source size.
         */
        private val iconSize = ClickUtils.dpToPx(44f)
        private var selectedIcon: ImageView? = null
        private var unselectedIcon: ImageView? = null
        var label: TextView? = null
            private set
        var isSelected = false
        val isUnselected: Boolean
            get() = !isSelected

        fun setViews(selectedView: ImageView?, unselectedView: ImageView?, labelView: TextView?) {
            selectedIcon = selectedView
            unselectedIcon = unselectedView
            label = labelView
        }

        /**
         * The bitmap is always stored on its icon, but visibility changes only when the tab's
         * current selection matches the image's role, so a late unselected image never replaces a
         * selected tab's view.
         */
        fun applyImage(bitmap: Bitmap?, url: String, selected: Boolean) {
            if (selected) {
                val applied = setBitmap(selectedIcon, bitmap, url)
                if (isSelected) {
                    if (applied) showSelectedIcon() else showLabelOnly()
                }
            } else {
                val applied = setBitmap(unselectedIcon, bitmap, url)
                if (isUnselected) {
                    if (applied) showUnselectedIcon() else showLabelOnly()
                }
            }
        }

        /**
         * Keeps the aspect ratio at a fixed height. For example, with iconSize 132, a 200x100
         * bitmap scales by 1.32 to 264 px, plus 24 px of padding gives 288. A null bitmap clears
         * the tag so matchesTag fails later.
         */
        private fun setBitmap(imageView: ImageView?, bitmap: Bitmap?, url: String?): Boolean {
            if (imageView == null) return false
            if (bitmap == null) {
                imageView.tag = null
                return false
            }
            val scale = iconSize.toFloat() / bitmap.height
            val width = (bitmap.width * scale).toInt() + imageView.paddingLeft + imageView.paddingRight
            val layoutParams = imageView.layoutParams
            layoutParams.width = width
            layoutParams.height = iconSize
            imageView.layoutParams = layoutParams
            imageView.setImageBitmap(bitmap)
            imageView.tag = url
            return true
        }

        fun matchesSelectedUrl(url: String): Boolean {
            return matchesTag(selectedIcon, url)
        }

        fun matchesUnselectedUrl(url: String): Boolean {
            return matchesTag(unselectedIcon, url)
        }

        /**
         * Only a String tag equal to the URL counts, so an icon that was never loaded or whose
         * load failed never matches.
         */
        private fun matchesTag(imageView: ImageView?, url: String): Boolean {
            val tag = imageView?.tag ?: return false
            return tag is String && url == tag
        }

        fun showLabelOnly() {
            setVisibilities(false, false, true)
        }

        fun showSelectedIcon() {
            setVisibilities(true, false, false)
        }

        fun showUnselectedIcon() {
            setVisibilities(false, true, false)
        }

        /**
         * Hidden views use GONE, so they leave the FrameLayout and do not affect measurement.
         */
        fun setVisibilities(showSelected: Boolean, showUnselected: Boolean, showLabel: Boolean) {
            selectedIcon?.visibility = View.GONE
            if (showSelected) {
                selectedIcon?.visibility = View.VISIBLE
            } else {
                selectedIcon?.visibility = View.GONE
            }
            if (showUnselected) {
                unselectedIcon?.visibility = View.VISIBLE
            } else {
                unselectedIcon?.visibility = View.GONE
            }
            if (showLabel) {
                label?.visibility = View.VISIBLE
            } else {
                label?.visibility = View.GONE
            }
        }
    }
}
