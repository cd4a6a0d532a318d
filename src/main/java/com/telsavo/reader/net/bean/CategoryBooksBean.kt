/*
 * One page of category books; bookList may be null, and the class is not marked Serializable.
 */
package com.telsavo.reader.net.bean

data class CategoryBooksBean(
    val bookList: List<BookBean>?,
    val hasNext: Boolean,
    val pageNum: Int
)
