/*
 * Book card that passes id and name to CommonBookBean; extendInfo may be null.
 */
package com.telsavo.reader.ui.card.bean

data class LimitFreeCardModel(
    val bookIdL:Long,
    val bookNameL:String,
    var extendInfo: LimitExtend?):
    CommonBookBean(bookId = bookIdL,bookName = bookNameL)
