package lib.common.reader.category

import app.book.manager.BookManager
import com.telsavo.reader.system.TelsaVoApp

/**
 * The reader's "is periodical" flag for its chapter statistics. The reader's other statistics call a
 * book of type 12 a periodical, so the book's stored type is what this looks up.
 */
class BookCategoryHelper {
    companion object {
        /** The stored book's type, or 0 when the book is not stored. */
        fun getCategoryId(bookId: Int): Int = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)?.type ?: 0

        fun isPeriodical(categoryId: Int): Boolean = categoryId == 12
    }
}
