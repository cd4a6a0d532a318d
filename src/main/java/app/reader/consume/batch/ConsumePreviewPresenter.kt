/*
 * Drives the consume-preview sheet: the view binds a ConsumePreview, the presenter wraps it for
 * display, and a later recharge click chooses between a batch purchase through the model and a
 * top-up web page. setBookId and bindConsumePreview should come first; before them the book id is
 * 0 and a recharge click only records its tracking event. Download entry with login fallback, the
 * help page and analytics are handled here too, always reaching the view through the nullable
 * getView().
 */
package app.reader.consume.batch

import account.AccountManager
import analytics.events.EventTracker
import android.content.Context
import app.account.session.BaseDataHolder
import app.book.manager.BookManager
import app.constant.ApiUrls
import app.login.LoginHelper
import app.net.api.SimpleResponseCallback
import app.pay.poll.PayHelper
import app.rank.ConsumePreviewDisplay
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.ConsumePreview
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.batch2download.UserDefinedBatchDownloadActivity
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView

class ConsumePreviewPresenter(model: BatchOrderModel) :
    BaseDataHolder<BatchOrderModel, ConsumePreviewView>(model) {
    /**
     * Stays 0 until setBookId is called; it is the id sent with the batch order and used for the
     * download checks.
     */
    private var bookId: Int = 0
    /**
     * Null means no override, so isAutoBuyEnabled falls back to the preview's autoBuy flag.
     */
    private var autoBuyOverride: Boolean? = null
    /**
     * Set by bindConsumePreview; while null, recharge clicks skip both the purchase and the top-up
     * page.
     */
    private var consumePreviewData: ConsumePreviewDisplay? = null

    fun onRechargeClick(context: Context?) {
        if (context == null) return
        // A preview-only preview is bought directly; otherwise the needed pay units are formatted
        // into the top-up URL, passed to PayHelper, opened in a web view, and the sheet closes.
        consumePreviewData?.let { display ->
            if (display.isPreviewOnly()) {
                submitBatchPurchase()
            } else {
                val url = String.format(
                    ApiUrls.payAmountUrlFormat,
                    display.getNeedPayUnitText(),
                    "5"
                )
                PayHelper.passThrough(url)
                ActivityCommonWebView.startWithUrl(context, url)
                getView()?.closePage()
            }
        }
        // Tracked on every click with a non-null context, even when no preview is bound or the
        // purchase returns early.
        trackRankOrderClick(context)
    }

    fun trackRankOrderShow(context: Context?) {
        if (context == null) return
        EventTracker.trackPageViewSimple(context, "readBoxBestSellerRankOrder", null)
    }

    fun trackRankOrderClick(context: Context?) {
        if (context == null) return
        EventTracker.trackClickEvent(context, "order", "readBoxBestSellerRankOrder", "button")
    }

    /**
     * Downloaded here means the book manager already has a record for the id.
     */
    fun isDownloaded(bookId: Int): Boolean =
        BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) != null

    fun onDownloadClick(context: Context?) {
        if (context == null) return
        // Without a valid account the session is logged out and login is started instead of any
        // download.
        if (AccountManager.getInstance().hasValidAccount()) {
            val book = getView()?.getBook()
            val downloaded = isDownloaded(getBookId())
            // With no book from the view or an existing record the download page opens directly;
            // otherwise the book is first added to the shelf, and a failed add opens nothing.
            if (book == null || downloaded) {
                UserDefinedBatchDownloadActivity.startActivity(context, getBookId(), "vipChapter")
            } else {
                val added = BookManager.getInstance(context).addToShelf(Book().setBook(book), false)
                if (added) {
                    UserDefinedBatchDownloadActivity.startActivity(context, getBookId(), "vipChapter")
                }
            }
        } else {
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(context)
        }
    }

    fun bindConsumePreview(preview: ConsumePreview) {
        val display = ConsumePreviewDisplay(preview)
        consumePreviewData = display
        getView()?.bindConsumePreview(display)
    }

    private fun submitBatchPurchase() {
        val view = getView()
        // Nothing is sent if the view is gone or reports the preview as hidden.
        if (view == null || !view.isPreviewVisible()) {
            return
        }
        getModel().requestBatchOrder(
            bookId,
            "vipChapter",
            isAutoBuyEnabled(),
            object : SimpleResponseCallback<ZHResponse<LongArray>>() {
                // Errors pass null, which showMessage drops, so the sheet stays open with no
                // message.
                override fun onError(response: ZHResponse<LongArray>?, code: Int) {
                    showMessage(null)
                }

                override fun onSuccess(result: ZHResponse<LongArray>?, code: Int) {
                    // When isSuccess accepts the result, the server message is shown, the balance
                    // refreshed and the sheet closed; any other result only shows its message.
                    if (isSuccess(result)) {
                        showMessageAndClose(result?.message)
                    } else {
                        showMessage(result?.message)
                    }
                }
            }
        )
    }

    /**
     * Precedence is a non-null override, then the bound preview's autoBuy, then false; an override
     * of false wins even when the preview has autoBuy true.
     */
    fun isAutoBuyEnabled(): Boolean {
        if (autoBuyOverride == null) {
            return consumePreviewData?.isAutoBuy() ?: false
        }
        return autoBuyOverride ?: false
    }

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    private fun getBookId(): Int = this.bookId

    fun openHelpPage(context: Context?) {
        if (context == null) return
        ActivityCommonWebView.startWithUrl(
            context,
            "https://www.bookapp.example/app/help/question/326.html"
        )
    }

    fun setAutoBuyFlag(autoBuy: Boolean?) {
        this.autoBuyOverride = autoBuy
    }

    /**
     * A null message is dropped silently.
     */
    private fun showMessage(message: String?) {
        message?.let { getView()?.showMessage(it) }
    }

    private fun showMessageAndClose(message: String?) {
        message?.let { getView()?.showMessage(it) }
        // Balance refresh and close run even when the message is null.
        getView()?.refreshBalance()
        getView()?.closePage()
    }
}
