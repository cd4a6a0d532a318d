/*
 * Carries the card a book sits in, the book's mutable position in it and how many items the card
 * shows.
 */
package com.telsavo.reader.ui.card.bean

data class BookExtendInfo(
    val cardName: String,
    var itemPos: Int,
    val showItemSize: Int,
    val rankType: String? = null,  // 当前书所有榜单类型
    val bookTagName:String? = null // 当前书所在频道分类名
) {
}
