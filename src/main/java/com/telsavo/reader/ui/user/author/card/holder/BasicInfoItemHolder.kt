/*
 * Binds one basic-info row, a title on the left and its content on the right, with both text
 * values taken from the shared BasicInfoListPresenter for each item.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import app.baike.card2.BasicInfoListPresenter
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.InfoContent

class BasicInfoItemHolder(
    item: View,
    private val presenterParams: BasicInfoListPresenter
) : BasicChildItemHolder<InfoContent>(item) {
    private val leftText: TextView? = item.findViewById(R.id.text_info_title)
    private val rightText: TextView? = item.findViewById(R.id.text_info_content)

    override fun bindItem(item: InfoContent?, position: Int) {
        setTextValue(leftText, presenterParams.getLeftText(item))
        setTextValue(rightText, presenterParams.getRightText(item))
    }

    /**
     * Colours come from the presenter, not the item, so they are set once when the holder is
     * created rather than on every bind.
     */
    init {
        applyTextColor(leftText, presenterParams.getLeftTextColor())
        applyTextColor(rightText, presenterParams.getRightTextColor())
    }
}
