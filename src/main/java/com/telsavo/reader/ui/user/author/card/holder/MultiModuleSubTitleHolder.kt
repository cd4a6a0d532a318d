/*
 * Shows a module title. titleType, fixed at construction, chooses the text: when
 * presenter.isSingleImageType(titleType) holds, the prefixed text is shown, otherwise the display
 * text. A null bean clears the title.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import app.baike.card2.MultiModulePresenter
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean

class MultiModuleSubTitleHolder(item: View, presenterParams: MultiModulePresenter, private val titleType: Int) :
    MultiModuleSubBaseHolder(item, presenterParams) {
    private val titleView: TextView?

    init {
        this.titleView = item.findViewById<TextView?>(R.id.add_multi_title)
        // The title colour is set once from primaryTextColor, not on each bind.
        titleView?.setTextColor(presenterParams.getLayoutManager().primaryTextColor)
    }

    public override fun bindItem(item: MultiModuleBean?, position: Int) {
        bindTitle(item)
    }

    fun bindTitle(moduleBean: MultiModuleBean?) {
        if (moduleBean != null) {
            // titleType never changes, so one holder always shows the same kind of text for every
            // bean it binds.
            if (presenter.isSingleImageType(titleType)) {
                ScreenUtils.setText(titleView, presenter.getPrefixedText(moduleBean))
            } else {
                ScreenUtils.setText(titleView, presenter.getDisplayText(moduleBean))
            }
        } else {
            ScreenUtils.setText(titleView, "")
        }
    }
}
