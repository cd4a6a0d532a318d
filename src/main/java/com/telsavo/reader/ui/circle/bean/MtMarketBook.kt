/*
 * Immutable market book record: ids, name, link, cover, pen name, category, totals and last stamp.
 */
package com.telsavo.reader.ui.circle.bean

data class MtMarketBook(
    val bookId: Long,
    val bookName: String?,
    val link: String?,
    val coverUrl: String?,
    val pseudonym: String?,
    val authorId: Long,
    val cateName: String?,
    val cateId: Long,
    val totalWord: Long,
    val totalAmount: Long,
    val lastStamp: Long,
) {
}
