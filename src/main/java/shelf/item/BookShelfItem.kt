/*
 * Serializable shelf entry that carries a book, a group name and book list, a type code, and three
 * times that start at -1.
 */
package shelf.item

import com.telsavo.reader.db.po.Book
import java.io.Serializable

/**
 * className: BookShelfItem
 * option: 书籍信息
 */
class BookShelfItem : Serializable {
    var book: Book? = null
    var type = 0
    var groupName: String? = null
    var books: List<Book>? = null
    var addTime: Long = -1
    var lastReadTime: Long = -1
    var sortTime: Long = -1
}
