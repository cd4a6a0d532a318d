/*
 * Formats a ConsumePreview for a purchase sheet: each getter turns one preview field into display
 * text, appending the coin-unit labels held in two fields. The getters keyed on leaveReadUnit all
 * switch on the same condition, so concatenating them adds or drops the read-coin part together.
 * buildNeedPayText returns styled text instead of a plain String.
 */
package app.rank

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.util4.ColorDrawableUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ConsumePreview

class ConsumePreviewDisplay(private val consumePreview: ConsumePreview) {
    private val coinUnit = "书币"
    private val readCoinUnit = "读书币"

    /**
     * With totalNeedBuyCount 3 and totalPrice 150 this yields "3章 · 150书币".
     */
    fun getPriceSummary(): String =
        "${consumePreview.totalNeedBuyCount}章 · ${consumePreview.totalPrice}$coinUnit"

    fun getLeaveReadUnitText(): String {
        // A zero or negative leaveReadUnit yields an empty string rather than "0", matching the
        // empty suffixes below.
        return if (consumePreview.leaveReadUnit > 0) {
            consumePreview.leaveReadUnit.toString()
        } else {
            ""
        }
    }

    fun getLeaveUnitText(): String = consumePreview.leaveUnit.toString()

    /**
     * Joined as leaveUnit text, this suffix, leaveReadUnit text and its suffix: leaveUnit 20 with
     * leaveReadUnit 5 gives "20 书币 + 5 读书币", while leaveReadUnit 0 gives "20 书币".
     */
    fun getReadCoinSuffix(): String = if (consumePreview.leaveReadUnit > 0) {
        " $coinUnit + "
    } else {
        " $coinUnit"
    }

    fun getLeaveReadUnitSuffix(): String = if (consumePreview.leaveReadUnit > 0) {
        " $readCoinUnit"
    } else {
        ""
    }

    fun getNeedPayUnitText(): String = consumePreview.needPayUnit.toString()

    fun getNeedPayUnitWithSpace(): String = "${consumePreview.needPayUnit} "

    fun isAutoBuy(): Boolean = consumePreview.autoBuy

    /**
     * True only when previewStatus is exactly 1; any other value counts as not preview-only.
     */
    fun isPreviewOnly(): Boolean = consumePreview.previewStatus == 1

    fun getPreviewStatusDesc(): String = consumePreview.previewStatusDesc.toString()

    fun buildNeedPayText(context: Context): CharSequence {
        // Without a read-unit deduction the plain coin label is returned with no styling.
        if (consumePreview.needPayReadUnit <= 0) {
            return coinUnit
        }
        val extra = "$coinUnit（已抵扣${consumePreview.needPayReadUnit}书币）"
        val spannable = SpannableString(extra)
        val sizeSpan = RelativeSizeSpan(0.85f)
        val color = ForegroundColorSpan(ColorDrawableUtils.getColorFromContext(context, R.color.color_590a1421))
        // Spans start after the leading coin label, so with needPayReadUnit 30 the label keeps
        // normal style and "（已抵扣30书币）" is drawn at 85% size in the resource colour.
        val start = coinUnit.length
        val end = extra.length
        spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
