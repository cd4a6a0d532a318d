/*
 * Book card data; bookId defaults to 0, isCH to false, others nullable.
 */
package com.telsavo.reader.net.bean

data class BookCardBean(
    val bookId: Long = 0L,
    val href: String?,
    val img: String?,
    val isAutoRecommend: Boolean?,
    val isCH: Boolean = false,
    val keyword: String?,
    val sourceType: String?,
    val summary: String?,
    val title: String?
)
