/*
 * Builds and restyles the custom text views shown in a category TabLayout. setupTabs checks its
 * inputs and hands off to layoutTabs, which replaces each tab's view with a TextView from
 * createTabTextView, colored by getTabTextColor and sized by getTabTextSizePx. setTabTextStyle,
 * applyTabStyle and resetTabScale later restyle single tabs; applyTabStyle reaches into the
 * TabLayout's own child views rather than the custom view. One tabHintShown flag, flipped by
 * claimFirstRun and setTabHintShown, records whether a one-time hint has run. postSetHeight and
 * setViewHeight defer a height change to the view's message queue.
 */
package app.util4

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.google.android.material.tabs.TabLayout

object CategoryTracker {
    /**
     * Shared by claimFirstRun and setTabHintShown; it lives as long as the object, so it clears
     * only through setTabHintShown or a process restart.
     */
    private var tabHintShown = false
    private val BOTTOM_PAD = 0
    /**
     * Both spacing values are computed once, when the object is first used, from the application's
     * resources and density.
     */
    private val spacing = ClickUtils.dpToPxInt(9.5f)
    private val sidePadding = StringUtils.roundToInt(
        TelsaVoApp.mApp.resources.getDimension(R.dimen.live_tags_margin_top_25)
    )

    // Only these parent layouts are supported; any other parent throws.
    fun setViewHeight(view: View, newHeight: Int) {
        // Each branch edits only the height and then reassigns layoutParams, which is what makes
        // the view request a new layout.
        when (view.parent) {
            is LinearLayout -> {
                val lp = view.layoutParams as LinearLayout.LayoutParams
                lp.height = newHeight
                view.layoutParams = lp
            }
            is ConstraintLayout -> {
                val lp = view.layoutParams as ConstraintLayout.LayoutParams
                lp.height = newHeight
                view.layoutParams = lp
            }
            is FrameLayout -> {
                val lp = view.layoutParams as FrameLayout.LayoutParams
                lp.height = newHeight
                view.layoutParams = lp
            }
            is RelativeLayout -> {
                val lp = view.layoutParams as RelativeLayout.LayoutParams
                lp.height = newHeight
                view.layoutParams = lp
            }
            else -> {
                throw ClassCastException(" view parent's ")
            }
        }
    }

    fun setViewTag(view: View, tagValue: Int) {
        view.tag = tagValue
    }

    /**
     * The text is single-line, ellipsized at the end and padded by sidePadding on both sides; size
     * goes through TextView.textSize, which reads the value as sp.
     */
    fun createTabTextView(parent: View, color: Int, title: String?, size: Float,): TextView {
        val textView = TextView(parent.context).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = true
            gravity = 81
            setPadding(sidePadding, 0, sidePadding, BOTTOM_PAD)
            textSize = size
            setTextColor(color)
            text = title
        }
        return textView
    }

    fun getSpacing(): Int {
        return spacing
    }

    fun getTabTextColor(context: Context?, selected: Boolean): Int? {
        if (context == null) {
            return null
        }

        return if (selected) {
            ColorDrawableUtils.getColorFromContext(context, R.color.black)
        } else {
            ColorDrawableUtils.getColorFromContext(context, R.color.gray99)
        }
    }

    /**
     * Converts 18 through scaleIntToPx and divides by density, so TextView.textSize scales it back
     * up; e.g. if scaleIntToPx returns 54 at density 3, the result is 18. A density of zero or
     * less leaves the pixel value undivided.
     */
    fun getTabTextSizePx(): Float {
        val textSizePx = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 18)
        val density = DisplayUtils.getDensity(TelsaVoApp.mApp)

        return if (density > 0f) {
            textSizePx.toFloat() / density
        } else {
            textSizePx.toFloat()
        }
    }

    fun applyTopInset(view: View) {
        // Below API 23 the view keeps its current height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            postSetHeight(view, ScreenUtils.getTopInset())
        }
    }

    fun setupTabs(
        context: Context?,
        list: List<SortOption>,
        categoryTabLayout: TabLayout?,
        selectedPosition: Int
    ) {
        if (context != null && categoryTabLayout != null) {
            layoutTabs(context, categoryTabLayout, list, selectedPosition)
        }
    }

    // Returns true only on the first call until the flag is reset.
    fun claimFirstRun(): Boolean {
        val shouldRun = !tabHintShown
        if (shouldRun) {
            tabHintShown = true
        }
        return shouldRun
    }

    fun resetTabScale(tabLayout: TabLayout?, position: Int) {
        if (tabLayout == null) {
            return
        }

        // Tabs without a custom view, and positions out of range, are skipped.
        val customView =
            tabLayout.getTabAt(position)?.customView ?: return

        var width = customView.width
        var height = customView.height

        // Before the first layout pass width and height are zero, so measured sizes are tried
        // instead; a negative measured size aborts.
        if (width <= 0 || height <= 0) {
            width = customView.measuredWidth
            height = customView.measuredHeight
            if (width < 0 || height < 0) return
        }

        customView.pivotX = (width / 2).toFloat()
        // The pivot sits at the horizontal center and spacing pixels above the bottom, so any
        // scaling of this view grows around that point.
        customView.pivotY = (height - spacing).toFloat()
        customView.scaleX = 1.0f
        customView.scaleY = 1.0f
    }

    fun setTabHintShown(shown: Boolean) {
        tabHintShown = shown
    }

    fun layoutTabs(
        context: Context?, tabLayout: TabLayout?,
        categories: List<SortOption>, selectedIndex: Int
    ) {
        if (tabLayout == null) {
            return
        }

        // A null context gives null colors, mapped to 0 here, and a color of 0 ends the layout
        // without touching any tab.
        val selectedColor = getTabTextColor(context, true) ?: 0
        val unselectedColor = getTabTextColor(context, false) ?: 0

        if (selectedColor == 0 || unselectedColor == 0) {
            return
        }

        val textSize = getTabTextSizePx()
        val tabCount = tabLayout.tabCount

        // Each tab is looked up in categories by index, so categories needs at least tabCount
        // entries or categories[index] throws.
        if (tabCount <= 0) {
            return
        }

        for (index in 0 until tabCount) {
            val tab = tabLayout.getTabAt(index) ?: continue

            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }

            val textView = createTabTextView(
                tabLayout,
                if (index == selectedIndex) selectedColor else unselectedColor,
                categories[index].name, textSize
            )

            textView.layoutParams = layoutParams
            tab.customView = textView

            // Once customView is set, the TextView's parent is the tab's item view inside the
            // TabLayout, whose params are read as LinearLayout params.
            val parentParams = textView.parent as? View
            val tabParams = parentParams?.layoutParams as? LinearLayout.LayoutParams
            // With more than five categories the first tab gets a left margin
            if (index == 0 && categories.size > 5) {
                tabParams?.setMargins(DisplayUtils.scaleIntByAppDensity( 79), 0, 0, 0)
                (textView.parent as? View)?.layoutParams = tabParams
            }

            setViewTag(textView, index)

            if (index == selectedIndex) {
                textView.typeface = Typeface.DEFAULT_BOLD
                // measure(0, 0) uses UNSPECIFIED specs, so the bold selected view gets measured
                // sizes before layout, which resetTabScale can fall back on.
                textView.measure(0, 0)
            }
        }
    }

    /**
     * With a null context the color stays as it was; the typeface is still switched.
     */
    fun setTabTextStyle(context: Context?, tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.customView ?: return
        if (view is TextView) {
            getTabTextColor(context, selected)?.let { color ->
                view.setTextColor(color)
            }
            view.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    fun applyTabStyle(
        context: Context?,
        tabLayout: TabLayout?,
        tab: TabLayout.Tab,
        selected: Boolean,
        showIcon: Boolean
    ) {
        if (context == null) {
            return
        }

        // The tab's title is the second child of the tab item view
        val targetView = run {
            val layout = tabLayout?.getChildAt(0) as? LinearLayout
            val item = layout?.getChildAt(tab.position) as? LinearLayout
            item?.getChildAt(1)
        } as? TextView ?: return

        // Unselected titles here use gray33, not the gray99 from getTabTextColor, and the selected
        // title is scaled to 110%.
        targetView.setTextColor(
            if (selected) ContextCompat.getColor(context, R.color.black)
            else ContextCompat.getColor(context, R.color.gray33)
        )
        targetView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        targetView.scaleX = if (selected) 1.1f else 1.0f
        targetView.scaleY = if (selected) 1.1f else 1.0f

        // Only the first tab gets this left padding, which replaces its previous left padding.
        if (tab.position == 0) {
            targetView.setPadding(
                DisplayUtils.scaleIntByAppDensity( 15),
                targetView.paddingTop,
                targetView.paddingRight,
                targetView.paddingBottom
            )
        }

        // The selected tab shows a drawable to the right of the title, with a padding derived from
        // -23 pulling it toward the text; deselecting clears it only while showIcon is true.
        if (showIcon) {
            targetView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (selected) R.mipmap.ioc_category_tab_line else 0, 0
            )
            targetView.compoundDrawablePadding = DisplayUtils.scaleIntByAppDensity( -23)
        }
    }

    fun postSetHeight(view: View?, newHeight: Int) {
        if (view != null) {
            // Posting applies the change on the UI thread after the current pass; when the height
            // already matches, nothing is queued, and each call that differs queues its own
            // change.
            if (view.height != newHeight) {
                view.post {
                    setViewHeight(view, newHeight)
                }
            }
        }
    }
}
