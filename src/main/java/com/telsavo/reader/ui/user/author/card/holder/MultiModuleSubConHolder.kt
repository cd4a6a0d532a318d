/*
 * Shows a module's plain text, coloured once at creation from the presenter's contentColor.
 * bindContent sets the text, then asks the presenter to apply line limits. A positive
 * notExpandedLine uses the holder's visible flag; otherwise the flag is forced to true. A null
 * bean clears the text and uses the presenter's column count with false.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import app.baike.card2.MultiModulePresenter
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean

/**
 * 多模块文本 holder
 */
class MultiModuleSubConHolder(item: View, presenterParams: MultiModulePresenter) :
    MultiModuleSubBaseHolder(item, presenterParams) {
    private val contentView: TextView?

    init {
        this.contentView = item.findViewById<TextView?>(R.id.add_multi_content)
        val resParams = presenterParams.getLayoutManager()
        this.contentView?.setTextColor(resParams.contentColor)
    }

    public override fun bindItem(item: MultiModuleBean?, position: Int) {
        bindContent(item)
    }

    fun bindContent(moduleBean: MultiModuleBean?) {
        if (moduleBean != null) {
            contentView?.setText(presenter.getPlainText(moduleBean))
            // For example, notExpandedLine 3 passes (3, visible), while 0 passes (0, true).
            if (moduleBean.notExpandedLine > 0) {
                applyLineLimit(moduleBean.notExpandedLine, visible)
            } else {
                applyLineLimit(moduleBean.notExpandedLine, true)
            }
        } else {
            contentView?.setText("")
            applyLineLimit(presenter.getColumnCount(), false)
        }
    }

    fun applyLineLimit(lineCount: Int, isVisible: Boolean) {
        // Does nothing when the content view is missing.
        presenter.setLayoutParams(contentView ?: return, lineCount, isVisible)
    }
}
