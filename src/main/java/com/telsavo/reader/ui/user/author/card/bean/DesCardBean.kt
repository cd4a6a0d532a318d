package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 简介卡片
 */
class DesCardBean : BaseCardBean() {
    var contents: String? = null

    /**
     * Line count of the contents, measured when the card is built.
     */
    var notExpandedSize: Int = 0

    override fun getType(): Int {
        return TYPE_DES
    }
}
