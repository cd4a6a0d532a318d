/*
 * View contract that shows a list of BookBean items and returns them.
 */
package app.comment.input

import com.telsavo.reader.net.bean.BookBean

interface BookListView {
    fun showBooks(books: List<BookBean>)
    fun getBooks(): List<BookBean>
}
