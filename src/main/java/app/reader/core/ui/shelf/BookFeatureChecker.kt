package app.reader.core.ui.shelf

import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookOperation
import com.telsavo.reader.system.TelsaVoApp
import app.book.manager.BookManager
import app.book.manager.DBInstance
import app.shelf.BookShelfHelper

/**
 * Answers the shelf questions the book screens ask about a book, from the stored books.
 */
object BookFeatureChecker {

    /** The object itself, as Java callers reach it (BookFeatureChecker.instance). */
    @JvmField
    val instance: BookFeatureChecker = this

    /** Start-up check: drops the oldest temporary books beyond the kept ten. */
    fun check() {
        BookShelfHelper.trimTempBookShelf()
    }

    /** Every stored book, on the shelf or kept temporarily. */
    fun getBooks(): List<Book> = BookManager.getInstance(TelsaVoApp.mApp).books

    /** The stored books that stand on the shelf. */
    fun getShelfBooks(): List<Book> = getBooks().filter { it.isInBookShelf }

    fun isOnShelf(bookId: Int): Boolean = BookShelfHelper.isBookInShelf(bookId)

    /** A book read from the shelf needs no add-to-shelf prompt on leaving. */
    fun skipsExitDialog(bookId: Int): Boolean = isOnShelf(bookId)

    /** The book is stored already: only its shelf flag is set. */
    fun onAlreadyOnShelf(bookId: Int) {
        BookShelfHelper.addToShelf(bookId)
    }

    /** A batch download puts the book on the shelf once. */
    fun isMarked(bookId: Int): Boolean = isOnShelf(bookId)

    fun mark(bookId: Int) {
        BookShelfHelper.addToShelf(bookId)
    }

    /** An operation record (BookOperation) is stored for the book; an empty one has no book id. */
    fun hasOperations(bookId: Int): Boolean =
        DBInstance.getInstance(TelsaVoApp.mApp).getBookOperation(bookId.toLong()).bookId != BookOperation.DEFAULT_BOOK_ID
}
