/*
 * A card bean with a nullable list of content strings, typed TYPE_PUBLISH_INFO.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 目录卡片
 */
class ContentsCardBean : BaseCardBean() {
    var contents: List<String>? = null

    override fun getType(): Int {
        return TYPE_PUBLISH_INFO
    }
}
