package lib.common.reader.category

import app.book.manager.BookManager
import com.telsavo.reader.system.TelsaVoApp

/**
 * The category of a book on the shelf, and whether that category is the periodicals one (报刊).
 */
class BookCategoryHelper {
    companion object {
        private const val PERIODICAL_NAME = "报刊"
        private val names = HashMap<Int, String>()

        fun getCategoryId(bookId: Int): Int {
            val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) ?: return -1
            names[book.categoryId] = book.categoryName ?: ""
            return book.categoryId
        }

        fun isPeriodical(categoryId: Int): Boolean = names[categoryId]?.contains(PERIODICAL_NAME) == true
    }
}
