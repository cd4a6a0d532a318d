/*
 * Drives a user's shelf-book list. loadData and the retry button start over at page 1 after
 * checking the privacy flag and the network. loadMore asks for the page after the last one that
 * loaded. Both go through request, which records the page and hasNext from the reply and tells the
 * view to replace or append the books, or to show an empty, error or no-more state. attachView and
 * parseArguments must come first: without a view loadData returns, and without a userId request
 * sends nothing.
 */
package app.circle.presenter

import android.content.Context
import android.os.Bundle
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.NetUserBookBean
import com.telsavo.reader.net.bean.SearchResultBookBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.cover.BookCoverActivity

/**
 * Pages through the books on a user's shelf. A private shelf shows the privacy tip instead of
 * loading. Only one request runs at a time; a response that arrives after detachView is dropped.
 */
class UserBookListPresenter(private val model: UserBookListModel) {
    private var view: UserBookListView? = null
    /**
     * -1 means no id was passed, and request then sends nothing.
     */
    private var userId: Long = -1L
    /**
     * From the "Privacy_set" argument: true when the owner shows the shelf to others.
     */
    private var isPublic = false
    private var pageNum = 1
    private var hasNext = false
    private var loading = false

    fun attachView(view: UserBookListView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun parseArguments(bundle: Bundle?) {
        if (bundle == null) return
        userId = bundle.getLong("userId", -1L)
        isPublic = bundle.getBoolean("Privacy_set", false)
    }

    fun setPrivacy(privacySet: Boolean) {
        isPublic = privacySet
    }

    fun isAuthorPage(): Boolean {
        return view?.getAuthor() != null
    }

    /**
     * Loads the first page again.
     */
    fun loadData() {
        val v = view ?: return
        if (!isPublic) {
            v.showPrivacyTip()
            return
        }
        if (!v.checkNetwork()) {
            v.onLoadError()
            return
        }
        v.hideError()
        request(1)
    }

    fun loadMore() {
        // hasNext stays false until a page loads, so loadMore before the first success only
        // reports no more data.
        if (!hasNext) {
            view?.onNoMoreData()
            return
        }
        if (view?.checkNetwork() != true) {
            view?.onLoadMoreError()
            return
        }
        request(pageNum + 1)
    }

    /**
     * The retry button of the error view.
     */
    fun handleClick() {
        loadData()
    }

    fun onBookClick(context: Context?, book: SearchResultBookBean?) {
        if (context == null || book == null) return
        BookCoverActivity.startActivity(context, book.bookId)
    }

    private fun request(page: Int) {
        // A loadData made while a loadMore is still running is ignored, not queued.
        if (loading || userId == -1L) return
        loading = true
        model.loadBooks(userId, page, object : SimpleResponseCallback<ZHResponse<NetUserBookBean>>() {
            override fun onSuccess(data: ZHResponse<NetUserBookBean>?, code: Int) {
                // Cleared before the view check, so a view attached later can load again.
                loading = false
                val v = view ?: return
                val result = data?.result
                if (data == null || !isSuccess(data) || result == null) {
                    onFailed(v, page)
                    return
                }
                // pageNum moves only on success: if page 3 fails after page 2, the next loadMore
                // asks for 3 again.
                pageNum = page
                hasNext = result.isHasNext
                val books = result.dataList
                // Only an empty first page shows the empty state; an empty later page is still
                // appended.
                if (page == 1 && books.isNullOrEmpty()) {
                    v.showEmpty()
                    v.showEmptyTip()
                    return
                }
                v.showContent()
                v.showBooks(result, page == 1)
                if (!hasNext) v.onNoMoreData()
            }

            override fun onError(data: ZHResponse<NetUserBookBean>?, code: Int) {
                loading = false
                val v = view ?: return
                onFailed(v, page)
            }
        })
    }

    private fun onFailed(v: UserBookListView, page: Int) {
        // A failed first page shows the full error view with its retry button; a failed later page
        // only marks the load-more footer.
        if (page == 1) v.onLoadError() else v.onLoadMoreError()
    }
}
