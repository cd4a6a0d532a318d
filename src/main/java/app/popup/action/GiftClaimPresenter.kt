/*
 * Claims gift books offered by an operation window and then updates local state and navigation.
 * claim() sends a user without a valid account to the default login; otherwise it posts to the
 * window's operateUrl with the chosen book's id and shows a loading dialog while the call runs.
 * Every response or error hides the loading dialog and asks the listener to dismiss. On success,
 * it saves the returned book, turns LocalDataManager sync off, opens the book when isAll is set,
 * syncs the window's other books when showMessage is false, and reports random books through
 * onSelected. Set the listener before calling claim, or these callbacks are skipped.
 */
package app.popup.action

import account.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import app.util5.LoadingDialogHelper
import app.login.LoginHelper
import app.net.api.ApiClient
import app.net.api.SimpleResponseCallback
import app.reader.page.BookOpener
import app.startup.BookSyncManager
import app.toast.ToastUtils
import app.upgrade.LocalDataManager
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.net.response.ZHResponse

class GiftClaimPresenter(

    val activity: Activity,

    private val windows: OperationWindows?

) {

    /**
     * Implemented by the hosting popup: dismiss closes it after any result, and onSelected
     * receives a claimed random book.
     */
    interface ClaimListener {

        fun onSelected(data: PopupBookData?)

        fun dismiss()
    }

    var listener: ClaimListener? = null

    /**
     * isAll decides whether the book is opened after claiming; showMessage picks the single-select
     * or all-select source label and turns off syncing the remaining books.
     */
    fun claim(isAll: Boolean, book: PopupBookData?, showMessage: Boolean) {
        if (AccountManager.getInstance().hasValidAccount()) {
            claimWithUrl(isAll, showMessage, book)
        } else {
            // The stored account is logged out before login starts, and no claim request is sent.
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(activity)
        }
    }

    @SuppressLint("InflateParams")
    private fun showLoading() {
        LoadingDialogHelper.getInstance().showDialog(activity, R.layout.dialog_loading)
    }

    private fun hideLoading() {
        LoadingDialogHelper.getInstance().dismiss()
    }

    private fun claimWithUrl(isAll: Boolean, showMessage: Boolean, book: PopupBookData?) {
        doClaim(windows?.operateUrl, book, isAll, showMessage)
    }

    private fun doClaim(url: String?, book: PopupBookData?, isAll: Boolean, showMessage: Boolean) {
        // An empty or null operateUrl returns silently: there is no loading dialog, no toast and
        // no listener call.
        if (url.isNullOrEmpty()) {
            return
        }
        // A missing book aborts only in the message flow; with showMessage false, a null book
        // still sends the request, with empty ids.
        if (book == null && showMessage) {
            return
        }
        showLoading()
        requestBookGift(url, book, object : SimpleResponseCallback<ZHResponse<BookBean>>() {

            override fun onSuccess(response: ZHResponse<BookBean>?, code: Int) {
                hideLoading()
                // Dismissal happens on every response, including ones that fail isSuccess, before
                // the result is checked.
                listener?.dismiss()
                // A rejected response toasts its server message if there is one and skips all
                // local changes.
                if (!isSuccess(response)) {
                    response?.message?.let {
                        ToastUtils.showLongWithAppContext(it)
                    }
                    return
                }
                handleClaimSuccess(response, isAll, showMessage, book)
            }

            override fun onError(response: ZHResponse<BookBean>?, code: Int) {
                hideLoading()
                ToastUtils.showLongWithAppContext("领取失败")
                listener?.dismiss()
            }
        })
    }

    private fun requestBookGift(
        url: String?,
        book: PopupBookData?,
        back: SimpleResponseCallback<ZHResponse<BookBean>>
    ) {
        // The try covers failures while building or enqueuing the call; failures after enqueue
        // arrive through onError.
        try {
            val getBookGift = ApiClient.getApi().dataCallForumsWithoutDid(
                url,
                book?.bookId?.toString() ?: "",
                book?.bookId?.toString() ?: ""
            )
            getBookGift.enqueue(back)
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoading()
            ToastUtils.showLongWithAppContext("领取失败")
            listener?.dismiss()
        }
    }

    private fun handleClaimSuccess(
        response: ZHResponse<BookBean>?,
        isAll: Boolean,
        showMessage: Boolean,
        book: PopupBookData?
    ) {
        addToShelf(response)
        val manager = LocalDataManager.getInstance(activity)
        manager.setSyncEnabled(false)
        if (isAll) {
            // The book opens only after the save to the database and the sync change, so the
            // reader starts with the claimed book already stored.
            openGiftPage(book, showMessage)
        }
        if (!showMessage) {
            // With itemList [A, B, C] and book B, only A and C are synced; with a null book, all
            // three are.
            val otherBooks = filterOtherBooks(book)
            BookSyncManager.syncBooks(otherBooks)
        }
        // onSelected fires only for random books, after the other success steps.
        if (book?.isRandomBook == true) {
            listener?.onSelected(book)
        }
    }

    private fun openGiftPage(book: PopupBookData?, showMessage: Boolean) {
        // showMessage true gives "singleSelectBookGift", which is the one label that
        // showSuccessToastFor reacts to.
        val from = if (showMessage) "singleSelectBookGift" else "allSelectBookGift"
        book?.let {
            BookOpener.openBook(
                activity, it.bookId, false, true, from, null,
                BookSyncManager.getLastReadChapterId(it), true
            )
        }
    }

    private fun filterOtherBooks(book: PopupBookData?): List<PopupBookData>? {
        // A window without an itemList yields null, and that null is what reaches syncBooks.
        return windows?.itemList?.let { list ->
            val result = ArrayList<PopupBookData>()
            list.forEach {
                if (book == null || it.bookId != book.bookId) {
                    result.add(it)
                }
            }
            result
        }
    }

    private fun addToShelf(response: ZHResponse<BookBean>?) {
        // A null response or result is passed to saveBookToDb as null.
        val bean = response?.result
        BookSyncManager.saveBookToDb(bean)
    }

    companion object {

        fun showSuccessToast() {
            ToastUtils.showLongWithAppContext("领取成功，书籍已加入书架")
        }

        // only the single-select gift flow announces the claim
        fun showSuccessToastFor(form: String) {
            // The label comparison is the constant first, so a label other than
            // "singleSelectBookGift" shows no toast.
            if ("singleSelectBookGift" == form) {
                showSuccessToast()
            }
        }
    }
}
