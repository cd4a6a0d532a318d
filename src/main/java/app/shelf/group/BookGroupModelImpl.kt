/*
 * Finds a group's books by filtering BookShelfHelper.tempBooks with
 * BookShelfBuilder.filterGroupBooks.
 */
package app.shelf.group

import com.telsavo.reader.db.po.Book
import app.reader.shelf.BookShelfBuilder
import app.shelf.BookShelfHelper

class BookGroupModelImpl : BookGroupModel {

    override fun getBooksByGroup(groupName: String?): List<Book> {
        return BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.tempBooks)
    }

}
