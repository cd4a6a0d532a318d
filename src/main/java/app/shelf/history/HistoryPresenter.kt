/*
 * Drives a paged reading-history screen. refresh, loadFirstPage and loadMore all go through
 * requestPage, which asks the model for a page and attaches a HistoryCallback that remembers that
 * page. The callback answers through a weak reference: a successful result goes to
 * handleHistoryResult, and a failure rolls pageIndex back. pageIndex is the shared cursor;
 * loadMore advances it before requesting, so a failed request has to undo that step. addToShelf
 * stores a history book on the local shelf, shows a prompt, posts a SelectionEvent and uploads the
 * book.
 */
package app.shelf.history

import app.account.session.BaseDataHolder
import app.book.manager.BookManager
import app.event.SelectionEvent
import app.net.api.SimpleResponseCallback
import app.readtask.ui.TaskToastCache
import app.startup.ShelfSync
import app.toast.ToastUtils
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.HistoryReadBean
import com.telsavo.reader.net.bean.ReadTrackBean
import com.telsavo.reader.net.bean.ReadTrackWrap
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class HistoryPresenter(historyModel: HistoryModel) : BaseDataHolder<HistoryModel, HistoryView>(
    historyModel
) {

    /**
     * The last page requested, counted from 1. refresh and loadFirstPage reset it to 1.
     */
    var pageIndex = 1
    /**
     * Checked only for null, to decide whether a failed or empty first page should show the empty
     * state.
     */
    var readTracks: List<ReadTrackBean>? = null

    /**
     * Flattens the groups into one list in which each section header (type 1) is followed by its
     * items (type 0, name set to the group title). Groups whose list is null or empty are dropped.
     * A header is left out when bookShelfTracks already holds a track named after that group.
     * Example: groups A(2 items), B(empty) and C(1 item), with A already present, give [A item, A
     * item, C header, C item]. The incoming track objects are changed in place.
     */
    fun buildTrackList(resultList: List<ReadTrackWrap>, bookShelfTracks: List<ReadTrackBean>?): ArrayList<ReadTrackBean> {
        val mixedList = ArrayList<ReadTrackBean>()

        for (wrap in resultList) {

            val innerList = wrap.list
            if (innerList == null || innerList.isEmpty()) {
                continue
            }

            // 添加一个section class类型
            if (bookShelfTracks == null || !containsTrack(bookShelfTracks, wrap.title)) {
                val sectionBean = ReadTrackBean()
                sectionBean.type = 1
                sectionBean.name = wrap.title
                mixedList.add(sectionBean)
            }

            for (track in innerList) {
                track.type = 0
                track.name = wrap.title
                mixedList.add(track)
            }

        }

        return mixedList
    }

    fun addToShelf(bookBean: BookBean) {
        val book = Book.castBookBeanToBook(bookBean)
        val success =
            BookManager.getInstance(TelsaVoApp.mApp).addToShelf(book, true)
        // Only a successful add leads to the prompt, the SelectionEvent, the view callback and the
        // upload. The upload reads the stored book back from BookManager by its id.
        if (success) {
            showAddToShelfResult()
            EventBus.getDefault().post(SelectionEvent())

            view?.onAddedToShelf()

            // 上传数据
            val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookBean.bookId)
            ShelfSync().uploadSingleBook(book, 2)
        }

    }

    /**
     * The cursor is advanced before the request. If the request fails, rollBackPage undoes the
     * step.
     */
    fun loadMore(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageIndex++
            requestPage(pageIndex)
        }
    }

    /**
     * Matches on name alone, and a null list never matches.
     */
    fun containsTrack(bookShelfTracks: List<ReadTrackBean>?, name: String?): Boolean {
        bookShelfTracks ?: return false
        for (trackBean in bookShelfTracks) {
            if (trackBean.name == name) {
                return true
            }
        }
        return false
    }

    /**
     * Holds the presenter weakly so that a pending request does not keep it alive. Once the
     * presenter has been collected, both callbacks return without doing anything.
     */
    class HistoryCallback(historyPresenter: HistoryPresenter) :
        SimpleResponseCallback<ZHResponse<HistoryReadBean>>() {

        private val presenterRef = WeakReference(historyPresenter)

        /** The page this callback was created for. */
        var requestedPage = 0

        override fun onSuccess(
            response: ZHResponse<HistoryReadBean>?,
            currPage: Int
        ) {

            val presenter = presenterRef.get() ?: return
            presenter.view?.stopRefresh()

            if (isSuccess(response)) {
                presenter.handleHistoryResult(response?.result)
            } else {
                presenter.view?.showError()
                // On a failed response the page is rolled back, and the empty state appears only
                // if no tracks are held.
                presenter.rollBackPage(requestedPage)
                //show empty view
                if (presenter.readTracks == null) {
                    presenter.view?.showEmptyState()
                }
            }
        }

        override fun onError(
            response: ZHResponse<HistoryReadBean>?,
            index: Int
        ) {

            val presenter = presenterRef.get() ?: return

            presenter.view?.stopRefresh()
            presenter.view?.hideLoadingFooter()
            presenter.rollBackPage(requestedPage)
        }
    }

    /**
     * Undoes a loadMore step only while the cursor still points at the failed page. Example: with
     * pageIndex 3, a failure on page 3 sets it to 2, so the next loadMore asks for page 3 again.
     * If a refresh has reset the cursor to 1 in the meantime, it stays at 1. Page 1 is never
     * rolled back.
     */
    private fun rollBackPage(page: Int) {
        if (page > 1 && pageIndex == page) {
            pageIndex = page - 1
        }
    }

    /**
     * Uses the server's pageNum, not pageIndex, to choose between replacing the list and appending
     * to it. A null result is ignored. The more/no-more footer is updated before either branch
     * runs.
     */
    fun handleHistoryResult(historyRead: HistoryReadBean?) {
        historyRead ?: return

        val hasNext = historyRead.hasNext
        val pageNum = historyRead.pageNum

        if (hasNext) {
            view?.showHasMore()
        } else {
            view?.showNoMore()
        }

        if (pageNum == 1) {
            val isEmpty = historyRead.resultList.isNullOrEmpty()
            // An empty first page while no tracks are held shows the error and empty state, then
            // stops.
            if (isEmpty && readTracks == null) {
                view?.showError()
                view?.showEmptyState()
                return
            }

            view?.showFirstPageContent()
            view?.showList()
            view?.showFirstPage(historyRead.resultList)

        } else {

            view?.showList()
            view?.appendList(historyRead.resultList)
        }

    }

    fun requestPage(page: Int) {
        // The page is set on the callback before the call, so a failure rolls back exactly the
        // page that was asked for.
        model.requestHistory(page, HistoryCallback(this).also { it.requestedPage = page })
    }

    /**
     * Like loadFirstPage it restarts from page 1, but it shows the loading state first.
     */
    fun refresh() {
        view?.showLoading()
        pageIndex = 1
        requestPage(pageIndex)
    }

    /**
     * Shows the cached task dialog only when tips exist for the shelf-history subscriber and an
     * activity is available. Any other case falls back to a fixed long toast.
     */
    fun showAddToShelfResult() {
        val cachedTips = TaskToastCache.getCachedTips()
        val activity = view?.getActivity()
        if (activity != null &&
            cachedTips != null &&
            cachedTips.subscriber == "subscriber_shelf_read_history"
        ) {

            ToastUtils.showDialog(
                activity.supportFragmentManager,
                cachedTips.taskToastTips.desc,
                cachedTips.taskToastTips.icon
            )
        } else {
            ToastUtils.showLongWithAppContext("已成功加入书架")
        }
    }

    fun loadFirstPage() {
        pageIndex = 1
        requestPage(pageIndex)
    }
}
