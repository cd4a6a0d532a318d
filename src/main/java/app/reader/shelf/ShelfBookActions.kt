/*
 * Runs the actions on a shelf book: opening the reader, deleting, showing the item menu or the
 * banned notice, and the recommendation dialog. A banned book's dialog callback leads back into
 * deleteBook. Deletion passes the shelf fragment to the delete task when there is one, and
 * otherwise the activity.
 */
package app.reader.shelf

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.Toast
import analytics.events.EventTracker
import app.bookshelf.ShelfManager
import app.bookshelf.ShelfRecommendDialog
import app.download.DownloadManager
import app.reader.page.BookOpener
import app.shelf.dialog.DialogStateCallback
import app.shelf.home.BookShelfDeleteTask
import app.util4.DialogUtils
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.shelf.home.FragmentShelf
import com.telsavo.reader.ui.shelf.itemdialog.ShelfItemMenuFragmentDialog
import account.AccountManager
import java.util.ArrayList

class ShelfBookActions {

    fun openBookReader(context: Context, book: Book) {
        // The reader opens at the chapter stored as the book's last read chapter.
        BookOpener.startReaderAtChapter(context, book.bookId, book.getlReadChapterId())
    }

    fun deleteBook(shelf: FragmentShelf?, activity: BaseActivity?, book: Book) {
        // A book that is still downloading is not deleted; the user only gets a toast.
        if (DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.bookId)) {
            Toast.makeText(
                TelsaVoApp.mApp, TelsaVoApp.mApp!!.getString(R.string.download_toast), Toast.LENGTH_SHORT
            ).show()
        } else {
            if (DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.bookId)) {
                ShelfManager.getExistingInstance().deleteBook(book)
            }
            // Any exception while building or running the delete task is printed and swallowed,
            // and the tracking event below still fires.
            try {
                val books = ArrayList<Book>()
                books.add(book)
                val isAccountLogin = AccountManager.getInstance().hasValidAccount()
                // The shelf fragment is used as the task's host ahead of the activity whenever
                // both are given.
                if (shelf != null) {
                    BookShelfDeleteTask(shelf, books, isAccountLogin).execute()
                } else {
                    BookShelfDeleteTask(activity, books, isAccountLogin).execute()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The click is tracked as a "delete" operation with the book id turned into a string.
            EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "delete", "" + book.bookId)
        }
    }

    fun showItemMenu(activity: BaseActivity, book: Book, shelf: FragmentShelf?) {
        // Banned books get the notice dialog in place of the normal item menu.
        if (book.isBanned) {
            showBannedDialog(activity, book, shelf)
        } else {
            ShelfItemMenuFragmentDialog.newInstance(book).showDialog(activity.supportFragmentManager)
        }
    }

    fun openBookDetail(activity: Activity, book: Book) {
        ShelfRecommendDialog.display(activity, book)
    }

    fun showBannedDialog(activity: BaseActivity, book: Book, shelf: FragmentShelf?) {
        // Shows the banned notice with a delete button and an acknowledge button, and passes the
        // callback that performs the deletion.
        DialogUtils.showMessageDialogForResult(
            activity, "本书已因特殊原因屏蔽，不能再进行相关操作，请谅解。",
            "删除本书", "知道了", DeleteDialogCallback(shelf, this, book, activity)
        )
    }

    private class DeleteDialogCallback(
        private val shelf: FragmentShelf?,
        private val actions: ShelfBookActions,
        private val book: Book,
        private val activity: BaseActivity,
    ) : DialogStateCallback {
        override fun onShow(dialog: Dialog) {
            dialog.dismiss()
        }

        /**
         * Every dismissal deletes the book, passing the shelf when it is present and the activity
         * otherwise.
         */
        override fun onDismiss(dialog: Dialog) {
            if (shelf != null) {
                actions.deleteBook(shelf, null, book)
            } else {
                actions.deleteBook(null, activity, book)
            }
            dialog.dismiss()
        }
    }
}
