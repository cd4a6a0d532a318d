/*
 * Basic info card whose contents are nullable InfoContent rows; the list itself may also be null.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 基本信息卡片实体类
 */
class BasicInfoCardBean : BaseCardBean() {

    var contents: List<InfoContent?>? = null

    override fun getType(): Int {
        return TYPE_BASIC_INFO
    }
}
