/*
 * Declares the lookup of one group's books for BookGroupPresenter.
 */
package app.shelf.group

import com.telsavo.reader.db.po.Book

interface BookGroupModel {

    fun getBooksByGroup(groupName: String?): List<Book>

}
