/*
 * Holds a ranked book's id and name for CommonBookBean.
 */
package com.telsavo.reader.ui.card.bean

data class RankBookBean(val bookIdSp: Long,
                        val bookNameSp: String) : CommonBookBean(bookId = bookIdSp, bookName = bookNameSp){
    /**
     * Declared in the body, so data-class equality ignores it.
     */
    var cardName: String? = null
}
