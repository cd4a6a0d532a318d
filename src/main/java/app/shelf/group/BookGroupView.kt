/*
 * Declares the callback that receives one group's books for display.
 */
package app.shelf.group

import com.telsavo.reader.db.po.Book
import app.account.session.BaseView

interface BookGroupView: BaseView {

    fun showBooks(books: List<Book>)

}
