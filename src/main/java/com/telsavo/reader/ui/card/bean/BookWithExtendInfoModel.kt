/*
 * Pairs a book with its card context; either half may be null.
 */
package com.telsavo.reader.ui.card.bean

data class BookWithExtendInfoModel(
    var extend: BookExtendInfo? = null,
    var data: CommonBookBean? = null
) {
}
