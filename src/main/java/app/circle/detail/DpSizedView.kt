/*
 * Turns a fixed dp size, tab titles and a selection flag into pixel and colour values for tab
 * views, reading resources through the context passed up to ResourceMeasurer.
 */
package app.circle.detail

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue

import app.share.model.TitleUrlPair
import app.util4.ColorDrawableUtils
import app.util4.StringUtils
import app.util4.TabStyler

import com.telsavo.reader.R

class DpSizedView (context: Context?) : ResourceMeasurer(context) {

    private val sizeDp = 10f

    /**
     * Converts the fixed 10dp with the display density and truncates the fraction, so density 2.75
     * gives 27.5, returned as 27. Without display metrics it falls back to the rounded scaleFloat
     * path.
     */
    fun getSizeInPx(): Int {
        val dm = context?.resources?.displayMetrics
        if (dm == null) {
            return StringUtils.roundToInt(scaleFloat(sizeDp))
        }
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            sizeDp,
            dm
        ).toInt()
    }

    //获取最长的tab 计算tab大小
    fun widestLabelWidth(urlPairs: List<TitleUrlPair>): Int {
        // 保持长度最大项的引用
        var maximum: String? = null
        // Keeps the first longest non-empty title, because a later title replaces it only when
        // strictly longer. When no title is non-empty, maximum stays null when passed on.
        for (pair in urlPairs) {
            if (!TextUtils.isEmpty(pair.getTitle())) {
                maximum = if (maximum == null) {
                    pair.getTitle()
                } else if (maximum.length < pair.getTitle().length) {
                    pair.getTitle()
                } else {
                    maximum
                }
            }
        }
        return TabStyler.getTabWidthForText(context, maximum)
    }

    fun resolveSpacing(dd: Boolean): Int {
        val currentContext = context
        // Returns a resolved colour: the selected tab background when dd is true, the transparent
        // colour otherwise.
        if (dd) {
            return ColorDrawableUtils.getColorFromContext(currentContext, R.color.tab_view_sel_bg)
        }
        return ColorDrawableUtils.getColorFromContext(currentContext, R.color.featureTransparent)
    }

}
