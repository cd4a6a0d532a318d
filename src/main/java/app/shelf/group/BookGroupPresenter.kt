/*
 * Loads one group's books from the model and passes them straight to the view.
 */
package app.shelf.group

import com.telsavo.reader.db.po.Book
import app.account.session.BaseDataHolder

class BookGroupPresenter(model: BookGroupModel) : BaseDataHolder<BookGroupModel, BookGroupView>(model) {

    fun loadBooks(groupName: String?) {
        val books: List<Book> = model.getBooksByGroup(groupName)
        view.showBooks(books)
    }

}
