/*
 * Adapts a BookExtraInfoBean.BookInfo to ExposureItem, converting its book id to Long and always
 * reporting an empty book name.
 */
package app.exposure

import com.telsavo.reader.net.bean.BookExtraInfoBean

class BookInfoItem(private val bookInfo: BookExtraInfoBean.BookInfo) : ExposureItem {

    override fun getBookId(): Long = bookInfo.bookId.toLong()

    override fun getBookName(): String = ""

    override fun getType(): String? = bookInfo.sourceType


    override fun getUniqueCharId(): String? = bookInfo.chUniqueCharId

    override fun isChapter() = bookInfo.isCH
}
