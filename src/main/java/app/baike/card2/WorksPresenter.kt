/*
 * Presents a works card. It maps each WorksBean to name, description and cover strings, with null
 * shown as empty. It builds a one-line summary of status, category and word count through the
 * holder's formatter, and forwards item clicks to the formatter's item listener. Contents are
 * shown with null entries removed; otherwise the empty state is shown collapsed.
 */
package app.baike.card2

import android.text.TextUtils
import com.telsavo.reader.ui.user.author.card.bean.WorksBean
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean

class WorksPresenter(imodel: WorksCardBase) : BaseCardPresenter<WorksCardBean, CardView2<List<WorksBean>>>(imodel) {
    private val separator = "·"
    val maxLines = 3

    fun bindView(){
        view?.showInfo(model.resParams)
    }

    /**
     * The label for any status, including null, comes from the formatter's getLabel.
     */
    fun getStatusText(serialStatus: Int?): String {
        return model.listener.getLabel(serialStatus)
    }

    fun bookNameOf(bean: WorksBean?): String {
        return bean?.bookName ?: ""
    }

    fun descriptionOf(bean: WorksBean?): String {
        return bean?.description ?: ""
    }

    fun coverOf(bean: WorksBean?): String {
        return bean?.coverUrl ?: ""
    }

    /**
     * For example, status label S, category C and a word count give S·C·count text. An empty
     * category drops its part, while the count part is always added.
     */
    fun buildInfoLine(bean: WorksBean?): String {
        if (bean == null) return ""
        val label = StringBuilder()
        label.append(getStatusText(bean.serialStatus))
        appendSeparated(label, bean.catePName)
        appendWords(label, bean.totalWords)
        return label.toString()
    }

    fun getHeaderWidth(): Int = model.resParams.headerColor

    fun getCoverWidth(): Int = model.resParams.contentColor

    fun getLineCount(): Int = model.resParams.tagColor

    fun appendSeparated(builder: StringBuilder, text: String?) {
        if (TextUtils.isEmpty(text)) return
        builder.append(separator)
        builder.append(text)
    }

    /**
     * Always prefixes the separator, even on an empty builder, and passes the formatter's unit
     * label for the count with format set to true.
     */
    fun appendWords(builder: StringBuilder, count: Long) {
        builder.append(separator)
        builder.append(model.listener.formatCount(count = count, company = model.listener.getCountLabel(count), format = true))
    }

    override fun bindContent(bean: WorksCardBean?, position: Int) {
        if (bean?.contents.isNullOrEmpty()) {
            view?.showEmpty() ?: return
            view?.setExpanded(isExpanded = false)?: return
        } else {
            view?.showContents(bean?.contents?.filterNotNull() ?: emptyList()) ?: return
            view?.setExpanded(isExpanded = bean?.isExpanded == true) ?: return
        }
    }

    /**
     * Sends the holder's data, the card's position and the tapped item's position. Nothing happens
     * when the item listener or the data is null.
     */
    fun dispatchClick(position: Int) {
        model.listener.itemListener?.onItemChanged(model.data ?: return, model.position, position)
    }

}
