/*
 * Starts a batch chapter download for one book. It first checks connectivity, showing a toast on
 * failure. It then requires a valid account, otherwise logging out and opening the default login.
 * Finally it makes sure the book is on the shelf and opens the batch download screen with the
 * caller's source and auto-start flag.
 */
package app.chapter.purchase

import account.AccountManager
import android.app.Activity
import app.login.LoginHelper
import app.book.manager.BookManager
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.batch2download.UserDefinedBatchDownloadActivity
import app.util5.NetworkUtils
import app.toast.ToastUtils

/**
 * 章节批量下载器
 *
 * 负责章节批量下载的启动流程：网络检测、登录校验、加入书架后进入批量下载页面。
 */
class ChapterBatchDownloader(
    private val activity: Activity,
    private val book: Book?,
    private val actionFrom: String,
    private val autoStart: Boolean
) {

    /**
     * 启动批量下载流程
     */
    fun start() {
        // 无网络
        if (!checkNetwork()) {
            return
        }
        // A null book gives id -1, which is the id the shelf lookup and the download screen then
        // receive.
        val bookId = book?.bookId ?: -1
        // 未登录不可批量下载
        if (AccountManager.getInstance().hasValidAccount()) {
            // 已加入书架
            if (isBookCached(bookId)) {
                UserDefinedBatchDownloadActivity.startActivity(activity, bookId, actionFrom, autoStart)
                return
            }
            // 加入书架失败
            if (!BookManager.getInstance(activity).addToShelf(book, false)) {
                return
            }
            UserDefinedBatchDownloadActivity.startActivity(activity, bookId, actionFrom, autoStart)
        } else {
            // Without a valid account, logout runs before the default login flow is started from
            // this activity.
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(activity)
        }
    }

    /**
     * 判断书籍是否已在书架
     */
    fun isBookCached(bookId: Int): Boolean {
        // The shelf lookup uses the application-wide instance rather than the activity.
        return BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) != null
    }

    /**
     * 检查网络状态
     */
    fun checkNetwork(): Boolean {
        if (NetworkUtils.isConnected(activity)) {
            return true
        }
        ToastUtils.showLongWithAppContext(activity.resources.getString(R.string.no_available_network))
        return false
    }
}
