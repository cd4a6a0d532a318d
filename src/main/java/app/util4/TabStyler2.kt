/*
 * Replaces each tab of a TabLayout with a custom one-line TextView built from a list of sort
 * options. The tab at pos gets the selected color and the rest get the faded white, and every tab
 * view is tagged with its index. When there are more than five options, the first tab is shifted
 * right by a fixed margin.
 */
package app.util4

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.google.android.material.tabs.TabLayout

object TabStyler2 {
    /**
     * Both paddings are computed once, at object initialization, from the application's density
     * and resources.
     */
    private val bottomPadding = DisplayUtils.scaleIntByAppDensity(8)
    private val sidePadding: Int = StringUtils.roundToInt(
        TelsaVoApp.mApp.resources.getDimension(R.dimen.tab_text_margin)
    )

    fun applyTabStyle(
        context: Context?, list: List<SortOption>,
        layout: TabLayout?, pos: Int
    ) {
        if (context == null || layout == null) return
        applyTabStyleToLayout(context, layout, list, pos)
    }

    private fun applyTabStyleToLayout(context: Context?, layout: TabLayout?, models: List<SortOption>, pos: Int) {
        if (layout == null) return

        val textColor = getTabTextColor(context, true) ?: 0
        val textColor2 = getTabTextColor(context, false) ?: 0

        // A null context or a color resolving to 0 skips styling entirely, leaving the tabs
        // unchanged.
        if (textColor == 0 || textColor2 == 0) return

        val textSize = getTabSpacing()
        val tabCount = layout.getTabCount()
        // models must have an entry for every tab index, because models[index] is read for each
        // tab.
        for (index in 0..<tabCount) {
            val tabAt = layout.getTabAt(index) ?: continue
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            val createTabText = createTabText(layout, if (index == pos) textColor else textColor2, models[index].name, textSize)
            createTabText.layoutParams = layoutParams
            tabAt.setCustomView(createTabText)

            // The text's parent is the tab's own view, available once setCustomView has attached
            // it; its params carry the first tab's margin.
            val parent = createTabText.parent as? View?
            val params = parent?.layoutParams as? LinearLayout.LayoutParams

            // For example, with six options the first tab gets a left margin of 79 scaled to the
            // app density; with five or fewer, no margin is set.
            if (index == 0 && models.size > 5) {
                params?.setMargins(DisplayUtils.scaleIntByAppDensity(79), 0, 0, 0)
                (createTabText.parent as? View)?.layoutParams = params
            }

            setTabIndex(createTabText, index)
            if (index == pos) {
                // Only the selected tab's text is measured, with unspecified width and height (0,
                // 0).
                createTabText.measure(0, 0)
            }
        }
    }

    private fun getTabTextColor(context: Context?, selected: Boolean): Int? {
        if (context == null) return null
        return if (selected) {
            ColorDrawableUtils.getColorFromContext(context, R.color.white)
        } else ColorDrawableUtils.getColorFromContext(context, R.color.white_alpha_75)
    }

    private fun getTabSpacing(): Float {
        val widthPx = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 16)
        val density = DisplayUtils.getScaledDensity(TelsaVoApp.mApp)
        // Converts the scaled pixel size back by the scaled density, so textSize receives a
        // density-independent value; for example, 48 px at density 3.0 gives 16. A non-positive
        // density falls back to the raw pixel count.
        return if (density > 0.0f) widthPx / density else widthPx.toFloat()
    }

    private fun createTabText(view: View, color: Int, text: String?, textSize: Float): TextView {
        val textView = TextView(view.context)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setIncludeFontPadding(true)
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        textView.setPadding(sidePadding, 0, sidePadding, bottomPadding)
        textView.textSize = textSize
        textView.setTextColor(color)
        textView.text = text
        return textView
    }

    private fun setTabIndex(view: View, index: Int) {
        // The tag holds the tab position so the text view can later be mapped back to its index.
        view.tag = index
    }

}
