/*
 * Base fragment for one circle feed tab. A subclass supplies the CircleChildPresenter, which
 * onCreate wraps in a CirclePostPresenter that does the loading, with this fragment acting as that
 * presenter's CirclePostView. onCreateView builds the list in code on the shared view pool.
 * onViewCreated wires the adapter, load-more and scroll callbacks, registers with EventBus and
 * requests the first page. onDestroyView undoes the registration and drops the view references.
 * Presenter callbacks update the adapter and a loading flag, and each list change or scroll
 * reports content state and scroll offset to headerListener.
 */
package com.telsavo.reader.ui.circle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.session.AccountServiceImpl
import app.account.session.EventPoster
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleViewParams
import app.circle.detail.FeedItemMapper
import app.circle.detail.ImageLoadHelper
import app.circle.detail.PostItemBinder
import app.circle.feed.CircleChildPresenter
import app.circle.feed.CirclePostPresenter
import app.circle.feed.CirclePostView
import app.circle.post.listener.ScrollStateListener
import app.event.IndexEvent
import app.event.TimedCountEvent
import app.event.TimedDurationEvent
import app.event.TimestampedEvent
import com.telsavo.reader.databinding.FragmentCircleChildBinding
import com.telsavo.reader.ui.circle.adapter.CircleListAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 圈子首页的一个子页（关注 / 发现）：动态流列表，首次进入加载第一页，滑到底部按最后一条分页。
 * 所有子页共用 CircleAdapter 传入的 RecycledViewPool。
 */
abstract class FragmentCircleChild(private val recycledViewPool: RecyclerView.RecycledViewPool) : Fragment(),
    CirclePostView {

    /**
     * Receives content presence, tab type and vertical scroll offset after each scroll and each
     * list change; it may stay null.
     */
    var headerListener: ScrollStateListener? = null

    private var binding: FragmentCircleChildBinding? = null
    private var recyclerView: RecyclerView? = null
    private var listAdapter: CircleListAdapter? = null
    private lateinit var childPresenter: CircleChildPresenter
    private lateinit var presenter: CirclePostPresenter
    /**
     * Set by showLoading and cleared by the reset, hide, complete and list callbacks; exposed as
     * isRefreshing.
     */
    private var loading = false
    /**
     * True only between onResume and onPause, and combined with isVisible for isPageActive.
     */
    private var pageResumed = false

    /**
     * 子页类型：决定数据来源与列表模式
     */
    protected abstract fun createChildPresenter(): CircleChildPresenter

    override val isRefreshing: Boolean
        get() = loading

    override val isPageActive: Boolean
        get() = pageResumed && isVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the CirclePostPresenter is built, since the child presenter supplies the
        // feed API and is also passed in itself.
        childPresenter = createChildPresenter()
        presenter = CirclePostPresenter(
            childPresenter.createFeedApi(),
            AccountServiceImpl(),
            FeedItemMapper(),
            childPresenter
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view tree is built in code; the binding only holds the root view.
        val root = FrameLayout(inflater.context)
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // Sharing the pool lets sibling tabs reuse each other's row views instead of creating new
        // ones.
        list.setRecycledViewPool(recycledViewPool)
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        recyclerView = list
        binding = FragmentCircleChildBinding().also { it.rlRootView = root }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Uses the presenter's styler when it has one, otherwise a new one for this activity. The
        // same styler also goes to PostItemBinder.
        val styler: ChapterItemStyler = presenter.getCircleHelper() ?: ChapterItemStyler(activity)
        val eventSink = EventPoster(this)
        val params = CircleViewParams(
            activity,
            styler,
            presenter.loginModel,
            eventSink,
            presenter.createDataLoader(activity),
            ImageLoadHelper(),
            PostItemBinder(styler),
            CircleActionDispatcher(eventSink),
            20
        )
        params.setRootView(view)
        val adapter = CircleListAdapter(params, childFragmentManager)
        // The next page is requested from the last adapter item. With no items there is nothing to
        // page from, so load-more is ended instead.
        adapter.loadMoreModule.setOnLoadMoreListener {
            val last = adapter.lastItem
            if (last == null) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                presenter.requestPageForBean(last)
            }
        }
        listAdapter = adapter
        recyclerView?.adapter = adapter
        // Every scroll changes the offset, so the header state is recomputed on each one.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateHeaderFromAdapter()
            }
        })
        // The view is attached before the first page is requested, so the presenter's callbacks
        // reach this fragment.
        presenter.setView(this)
        // Registered here and unregistered in onDestroyView, so bus events arrive only while the
        // view exists.
        EventBus.getDefault().register(this)
        presenter.reloadFirstPage()
        presenter.trackTabEntry()
    }

    override fun onResume() {
        super.onResume()
        pageResumed = true
    }

    override fun onPause() {
        super.onPause()
        pageResumed = false
    }

    override fun onDestroyView() {
        // Unregistering first stops bus events from reaching the presenter while the view
        // references are being cleared.
        EventBus.getDefault().unregister(this)
        presenter.clearView()
        recyclerView = null
        listAdapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * 切回圈子页时调用：无内容则重新加载，否则只校验登录态
     */
    fun lazyRefresh() {
        // hasContent is also false when the adapter is gone, so a tab without a view takes the
        // reload path.
        if (!hasContent()) {
            presenter.resetAndReload()
        } else {
            presenter.checkLoginState()
        }
    }

    /**
     * 登录态变化后刷新当前子页
     */
    fun onVisibleRefresh() {
        presenter.checkLoginState()
    }

    fun hasContent(): Boolean {
        // A null adapter or null data counts as zero items.
        return (listAdapter?.data?.size ?: 0) > 0
    }

    fun updateHeaderFromAdapter() {
        // Without a list, for example after onDestroyView, no header update is sent.
        val list = recyclerView ?: return
        headerListener?.onScrollChanged(hasContent(), childPresenter.type, list.computeVerticalScrollOffset())
    }

    override fun showLoading() {
        loading = true
    }

    override fun resetLoadState() {
        loading = false
    }

    override fun hideLoadingMore() {
        loading = false
    }

    override fun clearRefreshState() {
        listAdapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun showHeaderEmpty() {
        listAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun showEmptyState() {
        listAdapter?.loadMoreModule?.loadMoreEnd()
    }

    override fun showLoadComplete() {
        loading = false
        // Passing null to setList empties the list, and the header then hears that there is no
        // content.
        listAdapter?.setList(null)
        updateHeaderFromAdapter()
    }

    override fun showFeedList(list: List<BaseCircleItemBean<*>>, append: Boolean) {
        loading = false
        val adapter = listAdapter ?: return
        // append adds a page after the existing rows; otherwise the list is replaced, as for a
        // first page.
        if (append) {
            adapter.addData(list)
        } else {
            adapter.setList(list)
        }
        updateHeaderFromAdapter()
    }

    override fun updateFollowState(forumId: Long, isFollow: Boolean) {
        listAdapter?.updateForumFollow(forumId, isFollow)
    }

    override fun updateLikeState(userId: Long, isFollow: Boolean) {
        listAdapter?.updateUserFollow(userId, isFollow)
    }

    /**
     * The Int book id is widened to Long for the adapter.
     */
    override fun onIndexChanged(bookId: Int) {
        listAdapter?.refreshRecommendBook(bookId.toLong())
    }

    override fun onCommentCountChanged(votedItem: Int, threadId: Long) {
        listAdapter?.updateVoteSelection(votedItem, threadId)
    }

    /**
     * Each bus subscriber runs on the main thread and only forwards its event to the presenter.
     * The presenter then decides which update callbacks to call on this view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(event: TimedDurationEvent) {
        presenter.onFollowEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeEvent(event: TimedCountEvent) {
        presenter.onLikeEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexEvent(event: IndexEvent) {
        presenter.onForumEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoteEvent(event: TimestampedEvent) {
        presenter.onCommentEvent(event)
    }
}
