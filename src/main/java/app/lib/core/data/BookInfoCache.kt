package app.lib.core.data

import com.telsavo.reader.net.bean.BookBean

/**
 * Book information fetched from the server during this run, by book id.
 */
object BookInfoCache {

    private val books = HashMap<Int, BookBean>()

    @Synchronized
    fun saveBook(book: BookBean) {
        books[book.bookId] = book
    }
}
