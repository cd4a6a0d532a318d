package app.sync

import android.content.Context
import app.book.manager.BookManager
import app.event.SelectionEvent
import app.util4.ZhAsyncTask
import com.telsavo.reader.db.po.Book
import org.greenrobot.eventbus.EventBus

/**
 * Puts the books taken from the cloud shelf on the local shelf in the background; the shelf
 * refreshes when they are all in. stopSync ends it between two books.
 */
class BookSyncTask(private val context: Context) : ZhAsyncTask<List<Book>, Void?, Unit>() {

    @Volatile
    private var stopped = false

    override fun doInBackground(vararg params: List<Book>) {
        val manager = BookManager.getInstance(context)
        for (book in params.firstOrNull().orEmpty()) {
            if (stopped) break
            manager.addToShelf(book, true)
        }
    }

    override fun onPostExecute(result: Unit) {
        EventBus.getDefault().post(SelectionEvent())
    }

    fun isSyncing(): Boolean = status == TaskStatus.RUNNING

    fun stopSync() {
        stopped = true
    }

    /** The task reports through the event bus only, so there is no listener to detach. */
    fun unregisterListener() {
    }
}
