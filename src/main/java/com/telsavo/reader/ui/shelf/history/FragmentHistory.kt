/*
 * Shows the user's reading history as a pull-to-refresh list and serves as the view for a
 * HistoryPresenter. onCreateView builds the views and adapter, attaches this fragment to the
 * presenter and starts the first refresh. The presenter then reports back through showFirstPage,
 * appendList, the footer methods and the empty-state methods, and the adapter's load-more trigger
 * asks it for further pages. Row buttons reach this fragment through itemListener, which opens the
 * reader or the cover page, or adds a book to the shelf. EventBus events and the shelf's
 * visibility callbacks scroll to the top, reload or clear the list, and the isVisibleToUser flag
 * gates some of them.
 */
package com.telsavo.reader.ui.shelf.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.unicode.Logger
import app.event.CountEvent
import app.event.ItemEvent
import app.event.ResetEvent
import app.shelf.history.HistoryModelImpl
import app.shelf.history.HistoryPresenter
import app.shelf.history.HistoryView
import shelf.sort.ShelfActionListener
import app.reader.page.BookOpener
import app.readtask.ui.TaskSyncHelper
import app.teenager.TeenagerManager
import app.util4.ClickUtils
import app.util5.NetworkUtils
import app.util4.SafeHandler
import analytics.events.EventTracker
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.ReadTrackBean
import com.telsavo.reader.net.bean.ReadTrackWrap
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.cover.BookCoverActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentHistory : BaseSlidingFragment(), HistoryView, View.OnClickListener,
    ShelfActionListener {
    private var refreshLayout: PullToRefreshRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    var adapter: HistoryAdapter? = null
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var contentRoot: View? = null
    /**
     * Only onVisibleToUser and onInvisibleToUser set this flag, and onFastClickStore ignores its
     * events while it is false.
     */
    private var isVisibleToUser = false
    /**
     * The presenter lives as long as the fragment: onCreateView attaches it to this view and
     * onDestroy detaches it with clearView.
     */
    private val presenter = HistoryPresenter(HistoryModelImpl())

    fun trackPageShown() {
        EventTracker.trackPageViewSimple(TelsaVoApp.mApp, "readHistory", "")
    }

    /**
     * Passes the adapter's load-more flag to the presenter without changing it.
     */
    private val loadMoreListener = BaseLoadMoreRecyclerAdapter.OnLoadMoreListener { isLoadMore -> presenter.loadMore(isLoadMore) }

    /**
     * Each row handler carries out its action first and then records a click event under the
     * "readHistory" page name.
     */
    private var itemListener: HistoryAdapter.HistoryItemListener = object : HistoryAdapter.HistoryItemListener {
        override fun onReadNowClick(bean: ReadTrackBean) {
            // The track's bookInfo is converted to a Book because BookOpener takes a Book.
            val book = Book.castBookBeanToBook(bean.bookInfo)
            BookOpener.openBookFromStart(
                    this@FragmentHistory.requireActivity(),
                    book,
                    true,
                    "FragmentHistory -> onReadNowClick",
                    null
            )
            EventTracker.trackClickEvent(mContext, "read", "readHistory", "button")
        }

        override fun onAddShelfClick(bean: ReadTrackBean) {
            val bookInfo = bean.bookInfo
            // The chapter recorded in the history entry is copied onto bookInfo, so the book
            // handed to the presenter carries that reading position.
            bookInfo.setlReadChapterId(bean.chapterId)
            // The Long id is narrowed with toInt, which keeps only its low 32 bits; the cover page
            // call below narrows it the same way.
            TaskSyncHelper.scheduleAddBookShelf(
                    bean.bookId.toInt(),
                    "subscriber_shelf_read_history"
            )
            presenter.addToShelf(bookInfo)
            EventTracker.trackClickEvent(mContext, "addShelfing", "readHistory", "button")
        }

        override fun onBookDetailClick(bookId: Long) {
            BookCoverActivity.startActivity(mContext, bookId.toInt())
            EventTracker.trackClickEvent(mContext, "bookDetail", "readHistory", "button")
        }
    }

    /**
     * A shelf refresh is handled as if the page became visible again, so it reloads after a short
     * delay unless teenager mode is on.
     */
    override fun onBookShelfRefresh() {
        onVisibleToUser()
    }

    /**
     * Entering shelf edit marks the page invisible, so scroll-to-top events are ignored until the
     * page becomes visible again.
     */
    override fun onBookShelfEdit() {
        onInvisibleToUser()
    }

    override fun showHasMore() {
        if (adapter != null) {
            adapter!!.showFooterIdle()
        }
    }

    override fun showList() {
        if (emptyImage != null) {
            emptyImage!!.visibility = View.GONE
        }
        if (emptyText != null) {
            emptyText!!.visibility = View.GONE
        }
    }

    /**
     * Before the views exist the page is dropped. Otherwise the adapter data is replaced, with
     * null passed as the previous list, and the adapter's list becomes presenter.readTracks.
     */
    override fun showFirstPage(list: List<ReadTrackWrap>?) {
        if (recyclerView == null) {
            return
        }
        if (list != null) {
            adapter?.setData(presenter.buildTrackList(list, null))
            presenter.readTracks = adapter?.items
        }
    }

    override fun appendList(list: List<ReadTrackWrap>?) {
        if (list != null) {
            // Unlike the first page, the current adapter items are passed to buildTrackList, and
            // only the newly built tracks are stored in presenter.readTracks.
            val tracks = presenter.buildTrackList(list, adapter?.items)
            adapter?.appendData(tracks)
            presenter.readTracks = tracks
        }
    }

    override fun showNoMore() {
        if (adapter != null) {
            adapter!!.hideFooter()
        }
    }

    override fun showFirstPageContent() {
        if (emptyImage != null) {
            emptyImage!!.visibility = View.GONE
        }
        if (emptyText != null) {
            emptyText!!.visibility = View.GONE
        }
    }

    override fun showLoading() {
    }

    override fun hideLoadingFooter() {
    }

    /**
     * An error only ends the pull-to-refresh animation and leaves the list and the empty views as
     * they were.
     */
    override fun showError() {
        stopRefresh()
    }

    override fun stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout!!.onRefreshComplete()
        }
    }

    override fun showEmptyState() {
        if (emptyImage != null) {
            emptyImage!!.visibility = View.VISIBLE
        }
        if (emptyText != null) {
            emptyText!!.visibility = View.VISIBLE
        }
    }

    /**
     * Rebinding every row makes each one ask BookShelfHelper again, so a newly added book switches
     * its button to the read label.
     */
    override fun onAddedToShelf() {
        adapter?.refreshItems()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Repeated taps are dropped, but the analytics helper is notified on both paths, so each
        // tap is tracked once.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v?.id
        if (id == R.id.empty_refresh_view) {
            presenter.refresh()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?
    ): View? {
        // initViews must run before bindAdapterListeners because it creates the adapter, and the
        // listener setters are skipped while the adapter is null. setView must come before the
        // refresh it starts.
        contentRoot = createBaseView(R.layout.fragment_history, 3, group, true, R.color.color_fff7f7f7)
        contentRoot?.tag = 1
        initViews(contentRoot)
        bindAdapterListeners()
        presenter.setView(this)
        presenter.refresh()
        return contentRoot
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFastClickStore(gotoTopEvent: CountEvent) {
        val a1 = gotoTopEvent.count
        if (!isVisibleToUser) return
        if (a1 != 0) return
        if (refreshLayout!!.isRefreshing) return
        val h1 = recyclerView!!
        val layoutManager = (
                h1.layoutManager as LinearLayoutManager?)
        if (layoutManager == null) {
            return
        } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            refreshLayout!!.setRefreshing(true)
            return
        }
        recyclerView!!.smoothScrollToPosition(0)
        // This listener removes itself only when scrolling goes idle with item 0 fully visible. If
        // scrolling stops somewhere else, it stays attached and waits for a later idle state.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                            recyclerView.layoutManager as LinearLayoutManager?
                    if (layoutManager!!.findFirstCompletelyVisibleItemPosition() == 0) {
                        refreshLayout?.setRefreshing(true)
                        recyclerView.removeOnScrollListener(this)
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: ItemEvent?) {
        presenter.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: ResetEvent?) {
        // Stops the refresh indicator, drops the presenter's cached tracks, shows the empty views
        // and empties the adapter's list in place.
        refreshLayout?.setRefreshing(false)
        presenter.readTracks = null
        if (emptyImage != null) {
            emptyImage!!.visibility = View.VISIBLE
        }
        if (emptyText != null) {
            emptyText!!.visibility = View.VISIBLE
        }
        adapter?.clearItems()
    }

    // --- Fragment 生命周期 ---
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        isVisibleToUser = false
    }

    /**
     * In teenager mode the list is hidden and the empty state is shown without loading. Otherwise,
     * after 200 ms on the main thread, the list scrolls to the top and reloads, and the page view
     * is tracked at once.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        isVisibleToUser = true
        if (TeenagerManager.isTeenagerMode()) {
            recyclerView?.visibility = View.GONE
            showEmptyState()
        } else {
            SafeHandler.postToMainThreadDelayed({
                recyclerView?.smoothScrollToPosition(0)
                presenter.refresh()
            }, 200L)
            trackPageShown()
            Logger.logError("历史页面可见了")
        }
    }

    // --- UI 初始化 ---
    private fun initViews(view: View?) {
        refreshLayout =
                view?.findViewById<View>(R.id.pull_refresh_recycler_view) as PullToRefreshRecyclerView?
        refreshLayout?.isPullToRefreshOverScrollEnabled = true
        // The RecyclerView used for the list is the one wrapped inside the pull-to-refresh layout.
        recyclerView = refreshLayout?.refreshableView
        recyclerView?.clipToPadding = false
        val refreshView =
                view?.findViewById<TextView>(R.id.tv_empty_refresh)
        emptyImage =
                view?.findViewById<ImageView>(R.id.image_pb)
        emptyText =
                view?.findViewById<TextView>(R.id.empty_textview)
        refreshLayout?.setOnRefreshListener {
            // a quick repeated pull or no network only ends the refresh
            if (ClickUtils.isFastClickWithin(2000)) {
                refreshLayout?.onRefreshComplete()
                return@setOnRefreshListener
            }
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.refresh()
            } else {
                refreshLayout?.onRefreshComplete()
            }
        }
        // The adapter starts with a null list, and its items stay null until showFirstPage calls
        // setData.
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(requireContext())
            adapter = HistoryAdapter(requireContext(), recyclerView!!, null)
            recyclerView!!.adapter = adapter
        }
    }

    private fun bindAdapterListeners() {
        adapter?.setLoadMoreListener(loadMoreListener)
        adapter?.setItemListener(itemListener)
    }

    /**
     * Loading is driven by onCreateView and by visibility changes, so this base-class hook does
     * nothing here.
     */
    override fun loadData() {
    }
}
