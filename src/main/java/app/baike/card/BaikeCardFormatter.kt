/*
 * Produces count strings and unit or expand labels for cards. Each label is fetched from resParams
 * on first use and cached in its own field. Because resParams returns an empty string instead of
 * null, each label is loaded once per formatter. The formatter also holds the item and holder
 * listeners that BaikeCardParams sets.
 */
package app.baike.card

import android.content.Context
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.ui.user.author.card.holder.ListHolder
import java.text.DecimalFormat

class BaikeCardFormatter(
    val context: Context?,
    darkMode: Boolean,
    val resParams: BaikeResParams
) {

    var itemListener: CardChangeListener<BaseCardBean>? = null

    var holderListener: CardChangeListener<in ListHolder<*>>? = null

    private var cachedSingleLabel: String? = null

    private var cachedTotalLabel: String? = null

    private var cachedCollapsedLabel: String? = null

    private var cachedExpandedLabel: String? = null

    private val decimalFormat = DecimalFormat("#.0")

    fun getExpandedLabel(): String {
        if (cachedExpandedLabel != null) return cachedExpandedLabel!!
        cachedExpandedLabel = resParams.getExpandedLabel(false)
        return cachedExpandedLabel ?: ""
    }

    /**
     * A null or zero argument selects the single-unit label; any other value selects the total
     * label.
     */
    fun getLabel(integer: Int?): String {
        return if ((integer ?: 0) == 0) {
            getSingleLabel()
        } else {
            getTotalLabel()
        }
    }

    fun getTotalLabel(): String {
        if (cachedTotalLabel != null) return cachedTotalLabel!!
        cachedTotalLabel = resParams.getUnitLabel(false)
        return cachedTotalLabel ?: ""
    }

    /**
     * Counts up to and including 10000 are printed whole, with company appended only when format
     * is true. Larger counts are divided by 10000 and printed with one decimal, always followed by
     * company; for example, 25000 becomes "2.5" plus company.
     */
    fun formatCount(count: Long, company: String, format: Boolean): String {
        if (isSmallCount(count)) {
            if (format) return count.toString() + company
            return count.toString()
        }
        return decimalFormat.format(count.toDouble() / 10000) + company
    }

    /**
     * Uses the same 10000 threshold: small counts get the expanded label and larger ones the
     * collapsed label.
     */
    fun getCountLabel(count: Long): String {
        if (isSmallCount(count)) {
            return getExpandedLabel()
        }
        return getCollapsedLabel()
    }

    fun getCollapsedLabel(): String {
        if (cachedCollapsedLabel != null) return cachedCollapsedLabel!!
        cachedCollapsedLabel = resParams.getExpandedLabel(true)
        return cachedCollapsedLabel ?: ""
    }

    fun isSmallCount(count: Long): Boolean {
        return count <= 10000L
    }

    fun getSingleLabel(): String {
        if (cachedSingleLabel != null) return cachedSingleLabel!!
        cachedSingleLabel = resParams.getUnitLabel(true)
        return cachedSingleLabel ?: ""
    }
}
