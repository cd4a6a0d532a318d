/*
 * Open base holding the title tabs and link settings shared by rank cards.
 */
package com.telsavo.reader.ui.card.bean

open class RankTitleBean {
    open var titleArr: MutableList<RankCardTitleBean>? = null
    open var href: String? = ""
    open var jumpSourceId: String? = ""
    open var rightText: String? = ""
    open var styleType: Int? = 1
}
