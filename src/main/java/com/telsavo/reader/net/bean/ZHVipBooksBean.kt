/*
 * One page of VIP book results, with a next-page flag and this page's number.
 */
package com.telsavo.reader.net.bean

data class ZHVipBooksBean(
    val bookList: List<ZHVipBookData>?,
    val hasNext: Boolean,
    val pageNum: Int,
)
