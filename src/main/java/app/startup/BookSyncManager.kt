/*
 * Copies books from popup data onto the local shelf. syncBooks hands the list to a thread pool,
 * where uploadBooks drops books already on the shelf and splits the rest into groups of 20. For
 * each group it fetches details by a joined id string, converts and stores them, and posts a
 * SelectionEvent. A success toast follows whether or not any request succeeded. saveBookToDb
 * handles a single already-fetched BookBean the same way.
 */
package app.startup

import app.book.manager.BookManager
import app.event.SelectionEvent
import app.net.api.ReaderApi
import app.popup.action.GiftClaimPresenter
import app.shelf.BookShelfHelper
import app.util4.ThreadPoolManager
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus

/**
 * 书籍同步管理器 - 负责书籍云端同步
 */
class BookSyncManager {

    companion object {

        @JvmStatic
        fun saveBookToDb(bookBean: BookBean?) {
            // A null bean does nothing, and no event is posted.
            if (bookBean == null) {
                return
            }
            
            val book = Book.castBookBeanToBook(bookBean)
            
            val bookManager = BookManager.getInstance(TelsaVoApp.mApp)
            bookManager.addToShelf(book, true)
            // Posted after the shelf write, so subscribers see the new book.
            EventBus.getDefault().post(SelectionEvent())
        }

        @JvmStatic
        fun joinBookIds(list: List<PopupBookData>?): String {
            // For example, ids 12 and 34 give "12,34"; a null list gives an empty string.
            return list?.map { it.bookId }?.joinToString(",") ?: ""
        }

        @JvmStatic
        fun filterSyncableBooks(list: List<PopupBookData>?): List<PopupBookData>? {
            if (list == null) {
                return null
            }
            
            val shelfHelper = BookShelfHelper.instance
            // Keeps only books that are not yet on the shelf; a null list passes through as null.
            return list.filter { !shelfHelper.isBookInShelf(it.bookId) }
        }

        @JvmStatic
        fun getLastReadChapterId(bookData: PopupBookData): Int {
            val bookManager = BookManager.getInstance(TelsaVoApp.mApp)
            val book = bookManager.getBook(bookData.bookId)

            return if (book != null) {
                // Books missing from the local store report chapter 0.
                book.getlReadChapterId()
            } else {
                0
            }
        }

        @JvmStatic
        fun isSuccessResponse(response: ZHResponse<List<BookBean>>?): Boolean {
            // Success needs a response object, code 200 and a non-null result list.
            return response != null && response.getCode() == 200 && response.getResult() != null
        }

        @JvmStatic
        fun syncBooks(popupBooks: List<PopupBookData>?) {
            ThreadPoolManager.executeParallel {
                uploadBooks(popupBooks)
            }
        }

        @JvmStatic
        fun uploadBooks(popupBooks: List<PopupBookData>?) {
            // 过滤掉已存在于书架的书籍
            val filteredBooks = filterSyncableBooks(popupBooks)

            // 批量同步每组20本
            val batches = splitIntoBatches(filteredBooks)
            
            if (batches != null && batches.isNotEmpty()) {
                for (batch in batches) {
                    val idsStr = joinBookIds(batch)
                    val response = ReaderApi.getBookList(idsStr)
                    
                    if (isSuccessResponse(response)) {
                        val bookBeans = response.getResult()
                        val books = mutableListOf<Book>()
                        
                        for (bookBean in bookBeans) {
                            val book = Book.castBookBeanToBook(bookBean)
                            // Conversions that return null are skipped.
                            if (book != null) {
                                books.add(book)
                            }
                        }
                        
                        BookManager.getInstance(TelsaVoApp.mApp).addBooks(books)
                        EventBus.getDefault().post(SelectionEvent())
                    }
                }
                
                GiftClaimPresenter.showSuccessToast()
            } else {
                GiftClaimPresenter.showSuccessToast()
            }
        }

        @JvmStatic
        fun splitIntoBatches(list: List<PopupBookData>?): List<List<PopupBookData>>? {
            if (list == null) {
                return null
            }
            
            val batchSize = 20
            // Ceiling division: 45 books give (45+19)/20 = 3 groups, covering indexes 0–20, 20–40
            // and 40–45; an empty list gives no groups.
            val count = (list.size + batchSize - 1) / batchSize
            val result = mutableListOf<List<PopupBookData>>()

            for (i in 0 until count) {
                val from = i * batchSize
                val to = minOf(from + batchSize, list.size)
                // subList returns views backed by the input list, so that list must stay unchanged
                // while the groups are in use.
                result.add(list.subList(from, to))
            }

            return result
        }
    }
}
