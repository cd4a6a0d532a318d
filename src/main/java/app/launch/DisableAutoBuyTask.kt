/*
 * In doInBackground, clears automatic chapter purchase on every book BookManager returns, writes
 * the list back with updateBooks, and only after that starts a BookSyncTask.
 */
package app.launch

import app.book.manager.BookManager
import app.upgrade.BookSyncTask
import app.util4.ZhAsyncTask
import com.telsavo.reader.system.TelsaVoApp

class DisableAutoBuyTask : ZhAsyncTask<Unit, Void?, Unit>() {
    override fun doInBackground(vararg params: Unit) {
        val books = BookManager.getInstance(TelsaVoApp.mApp).books
        val bookIds = mutableListOf<Int>()
        for (book in books) {
            bookIds.add(book.bookId)
            book.setIsAutoBuyChapter(false)
        }
        BookManager.getInstance(TelsaVoApp.mApp).updateBooks(books)
        BookSyncTask(null).execute()
    }
}
