/*
 * Switches automatic chapter buying for one book on a background thread. The outcome is reported
 * on the main thread with a toast and, on success, the optional listener.
 */
package app.reader.page

import app.book.manager.BookManager
import app.util4.AppPrefs
import app.util4.ZhAsyncTask
import app.net.api.ReaderApi
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp

class SetAutoBuyTask(
    @JvmField val book: Book,
    @JvmField val chapterNum: Int,
    @JvmField val listener: ToggleListener?
) : ZhAsyncTask<Boolean?, Void?, Boolean>() {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * The first parameter chooses the direction: true calls getVerifyCount for the chapter, and
     * anything else calls getMarkCount and then postDeleteAction whatever that response was. Only
     * a response code of 200 records the alert flag, sets and persists the book's new auto-buy
     * value and returns true. A null response, another code or any exception, including a missing
     * parameter, returns false.
     */
    override fun doInBackground(vararg params: Boolean?): Boolean {
        try {
            val res = if (params[0] == true) {
                ReaderApi.getVerifyCount(book.bookId, chapterNum)
            } else {
                ReaderApi.getMarkCount(book.bookId).also {
                    ReaderApi.postDeleteAction(book.bookId)
                }
            }
            if (res != null && res.code == 200) {
                AppPrefs.addReadAutoBuyAlertFlag(book.bookId)
                book.setIsAutoBuyChapter(params[0] == true)
                BookManager.getInstance(TelsaVoApp.mApp)!!.updateBook(book)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onPostExecute(result: Boolean) {
        if (result) {
            app.toast.ToastUtils.showShortWithAppContext(
                if (book.isAutoBuyChapter) "自动购买已开启" else "自动购买已关闭"
            )
            if (listener != null) {
                listener.onSwitched(book.isAutoBuyChapter)
            }
        } else {
            app.toast.ToastUtils.showShortWithAppContext("设置失败 请稍后重试")
        }
    }
}
