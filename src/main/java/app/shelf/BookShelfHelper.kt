/*
 * Reads and changes the shelf flags of books held by BookManager, and keeps the temporary shelf
 * small. Adding a book saves it, posts IndexEvent, uploads it through ShelfSync and requests its
 * activities, which ActivitiesCallback caches. The lists and counts are computed from the current
 * book list on every call.
 */
package app.shelf

import android.text.TextUtils
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import app.book.manager.BookManager
import app.event.IndexEvent
import app.net.api.ReaderApi
import app.reader.page.ChapterCacheManager
import app.startup.ShelfSync
import org.greenrobot.eventbus.EventBus

object BookShelfHelper {

    /** The object itself, as Java callers reach it (BookShelfHelper.instance). */
    @JvmField
    val instance: BookShelfHelper = this

    /** 将书籍添加到书架 */
    fun addToShelf(bookId: Int) {
        // An unknown id returns here, so no event, upload or activity request follows.
        val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) ?: return
        book.setIsAddShelf(true)
        // The flag is saved through BookManager before the event and the upload below.
        BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
        EventBus.getDefault().post(IndexEvent(bookId))
        ShelfSync().uploadSingleBook(book, 2)
        loadBookActivities(bookId)
    }

    /** 从书架移除 */
    fun removeFromShelf(bookId: Int) {
        val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) ?: return
        // Removal only clears and saves the flag: no event, upload or activity request.
        book.setIsAddShelf(false)
        BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
    }

    /** 判断是否在书架中 */
    fun isBookInShelf(bookId: Int): Boolean =
        BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)?.isInBookShelf == true

    /** 判断本地是否有书 */
    fun hasBook(bookId: Int): Boolean =
        BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) != null


    /**
     * 清理临时书架（只保留近十本，删除其余临时书籍）
     */
    fun trimTempBookShelf() {
        val bookManager = BookManager.getInstance(TelsaVoApp.mApp)
        val allBooks = bookManager.books
        // Books whose chapters ChapterCacheManager holds are left out, so they neither count
        // toward the ten nor get deleted.
        val tempBooks = allBooks.filterNotNull().filter { it.isTempInBookShelf }.filter {
            !ChapterCacheManager.obtain().hasBook(it.bookId)
        }.sortedWith(RecentReadComparator())
        // With 13 eligible books the excess is 3, so the three oldest are deleted and ten remain;
        // with ten or fewer nothing is deleted.
        val excess = tempBooks.size - 10
        if (excess > 0) {
            val booksToDelete = tempBooks.take(excess)
            booksToDelete.forEach { book ->
                bookManager.deleteBookById(book.bookId)
            }
        }
    }
    /**
     * 加载活动信息并缓存
     */
    fun loadBookActivities(bookId: Int) {
        // A one-element id list; the reply is handled by ActivitiesCallback.
        val ids = listOf(bookId)
        ReaderApi.getBookActivities(ids, ActivitiesCallback())
    }

    /** 书架中的非临时书籍 */
    val tempBooks: List<Book>
        get() = BookManager.getInstance(TelsaVoApp.mApp).books
            ?.filter { it == null || !it.isTempInBookShelf } ?: emptyList()

    /** 书架中非临时书籍的数量 */
    fun countTempBooks(): Int =
        BookManager.getInstance(TelsaVoApp.mApp).books
            ?.count { it != null && !it.isTempInBookShelf } ?: 0

    /** 未分组的非临时书籍数量 */
    fun countTempBooksWithoutGroup(): Int =
        BookManager.getInstance(TelsaVoApp.mApp).books
            ?.count { it != null && !it.isTempInBookShelf && TextUtils.isEmpty(it.groupName) } ?: 0

}
