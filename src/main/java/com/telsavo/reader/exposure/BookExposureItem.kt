package com.telsavo.reader.exposure

import app.exposure.ExposureItem
import com.telsavo.reader.net.bean.LastReaderBean

/**
 * Wraps a recommended book of the last-chapter page as an ExposureItem; the name is the one its
 * grid shows (itemName).
 */
class BookExposureItem(private val book: LastReaderBean.RecBook) : ExposureItem {

    override fun getBookId(): Long = book.bookId

    override fun getBookName(): String = book.itemName ?: ""

    override fun getType(): String? = book.sourceType

    override fun getUniqueCharId(): String? = book.chUniqueCharId

    override fun isChapter() = book.isCH
}
