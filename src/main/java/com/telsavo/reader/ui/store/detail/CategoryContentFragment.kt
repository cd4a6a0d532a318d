/*
 * Shows one category's book list in a pull-to-refresh RecyclerView and acts as the view that
 * CategoryBooksPresenter drives. onCreateView inflates the binding and attaches the presenter.
 * onViewCreated then sets up the pull view and exposure tracker, then the adapter, then the
 * listeners, in that order because the adapter and listeners need those views. Presenter callbacks
 * swap between the list and the no-data layout, replace or append adapter data, and ask a
 * CategoryDetailFragment parent to hide its loading. Filter changes arrive as EventBus events and
 * reload the page only when the category id matches, while exposure tracking is released and
 * refreshed around each new first page.
 */
package com.telsavo.reader.ui.store.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.databinding.FragmentCategoryContentListBinding
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter
import com.telsavo.reader.ui.base.BaseSlidingFragment
import app.event.ParamsChangeEvent
import com.telsavo.reader.event.CategoryBooksEvent
import app.exposure.ExposureTrackerController
import app.exposure.RecyclerviewExposureParameter
import app.category.books.CategoryBooksPresenter
import app.category.books.CategoryBooksRemoteSource
import app.category.books.CategoryBookListView
import app.util4.ColorDrawableUtils
import app.util4.ClickUtils
import app.util.unicode.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryContentFragment : BaseSlidingFragment(), CategoryBookListView {

    companion object {
        fun newInstance(
            currentCateFineId: String,
            cateFineId: String,
            categoryName: String,
            gender: String,
            totalWord: String,
            serialStatus: String,
            order: String,
            position: Int
        ): CategoryContentFragment {
            // The arguments bundle carries these values to presenter.readArguments and
            // readPosition; note that currentCateFineId is stored under categoryId and position
            // under position_key.
            val fragment = CategoryContentFragment()
            val bundle: Bundle = Bundle()
            bundle.putString("categoryId", currentCateFineId)
            bundle.putString("cateFineId", cateFineId)
            bundle.putString("categoryName", categoryName)
            bundle.putInt("position_key", position)
            bundle.putString("gender", gender)
            bundle.putString("totalWord", totalWord)
            bundle.putString("serialStatus", serialStatus)
            bundle.putString("order", order)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; contentList and noDataLayout go
     * through requireBinding, whose !! throws outside that window.
     */
    private var binding: FragmentCategoryContentListBinding? = null
    private var adapter: SearchBooksAdapter? = null

    /**
     * Created with the fragment, so it outlives each view; setView in onCreateView and clearView
     * in onDestroyView bound its view reference.
     */
    private val presenter: CategoryBooksPresenter =
        CategoryBooksPresenter(CategoryBooksRemoteSource())
    /**
     * Stays null until initRefreshView runs in onViewCreated, so the ?. calls below do no tracking
     * before then.
     */
    private var refreshHelper: ExposureTrackerController? = null
    /**
     * Passed to adapter.setFilter together with the presenter's gender.
     */
    private val CATE_KEY: String = "category"

    private val contentList get() = requireBinding().contentList
    private val noDataLayout get() = requireBinding().noDataLayout

    private fun requireBinding(): FragmentCategoryContentListBinding = binding!!

    /**
     * Left empty; loading starts from initAdapter, the retry click, the pull gesture and params
     * events instead.
     */
    override fun loadData() {

    }

    override fun showBooks(chapters: List<BookBean>?) {
        // A null page is appended as an empty list, so the adapter never receives null.
        adapter?.appendData(chapters ?: emptyList())
    }

    override fun showEmpty() {
        // Besides the empty state, the parent's loading indicator is cleared as well.
        super.showEmpty2()
        notifyParentFragment()
    }

    override fun showLoading() {
        // Called only when a page has arrived (CategoryBooksCallback.onSuccess): shows the list.
        super.hideLoading2()
        contentList.onRefreshComplete()
    }

    override fun resetBaseLayout() {
        super.resetBaseLayout()
    }

    override fun hideLoading() {
        // Shows the adapter footer and ends the pull animation so another pull can start.
        adapter?.showFooterBottom()
        contentList.onRefreshComplete()
    }

    /**
     * Replaces the adapter data with setData rather than appending, restores the list if an error
     * had hidden it, and scrolls to the top so the new first page starts from position 0.
     */
    override fun appendBooks(books: List<BookBean>?) {
        if (contentList.visibility == View.GONE) {
            contentList.visibility = View.VISIBLE
            noDataLayout.root.visibility = View.GONE
        }
        scrollToTop()
        adapter?.setData(books ?: emptyList())
        adapter?.setTrackParams(presenter.getFilterTag(), presenter.getCateFineId(), presenter.getCategoryName())
        notifyParentFragment()
        // The error path calls openBookList with false, so this call reports the successful case.
        presenter.openBookList(mContext, true)
        refreshHelper?.apply {
            setRecyclerViewParameter(
                RecyclerviewExposureParameter(
                    pageModule = "categoryIndexDetail",
                    type = "3",
                    bookTagName = presenter.getFilterTag(),
                    categoryName = presenter.getCategoryName(),
                    categoryId = presenter.getCateFineId()
                )
            )
        }
        // Releasing before refreshing makes the tracker start over on the new list with the
        // parameters set just above.
        notifyUnregistered()
        notifyRegistered()
    }


    /**
     * Hides the list and restyles the no-data layout as a network error with a reset label in the
     * secondary text.
     */
    fun showError2() {
        contentList.visibility = View.GONE
        noDataLayout.root.setBackgroundColor(ColorDrawableUtils.getColor6(R.color.white))
        noDataLayout.root.visibility = View.VISIBLE
        noDataLayout.primaryText.text = getString(R.string.network_is_wrong_plaease_again_retry)
        noDataLayout.primaryText.textSize = 13f
        noDataLayout.primaryText.setTextColor(ColorDrawableUtils.getColor6(R.color.color_3b_3b_3b))
        noDataLayout.secondaryText.visibility = View.VISIBLE
        noDataLayout.secondaryText.text = getString(R.string.reset)
    }

    override fun showError() {
        showError2()
        notifyParentFragment()
        presenter.openBookList(mContext, false)

    }

    override fun showMessage(message: String?) {
        showToast(message)
    }

    override fun showNoMore() {
        adapter?.showFooterIdle()
        contentList.onRefreshComplete()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // Only a tvRetry click that ClickUtils.canClick accepts for this id and 400 reloads; every
        // click still reaches super.onClick and the tracking call.
        if (v != null && v.id == R.id.tvRetry && ClickUtils.canClick(v.id, 400)) {
            reloadData()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCategoryContentListBinding.inflate(inflater, container, false)
        // The root's tag holds the position the presenter reads from the arguments, and the
        // presenter gets its view only after the binding exists.
        val rootView = wrapViewWithBackground(requireBinding().root, 3, true, R.color.white)
        rootView.tag = presenter.readPosition(arguments)
        presenter.setView(this@CategoryContentFragment)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy rather than onDestroyView, so the filters survive view recreation
        // while this fragment instance lives.
        presenter.getFilterMap().clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The binding is dropped first and the presenter's view is then cleared.
        presenter.clearView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPramsChange(pramsChangeEvent: ParamsChangeEvent) {
        // Every page passes the event to its presenter, but only the page whose cateFineId matches
        // resets its layout and reloads; for example, an event for id 12 reloads the page holding
        // 12 and leaves the others as they are.
        presenter.applyParamsChange(pramsChangeEvent)
        if (presenter.getCateFineId() == pramsChangeEvent.cateFineId) {
            resetBaseLayout()
            reloadData()
        }
    }

    /**
     * The older category screen (CategoryActivity) posts its filters as CategoryBooksEvent; they are
     * taken as a params change for the page of that category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCategoryBooks(event: CategoryBooksEvent) {
        // The params are copied into a new HashMap, so later changes to the event's map do not
        // reach the presenter.
        onPramsChange(ParamsChangeEvent(event.categoryId.toString(), HashMap(event.params), HashMap(), ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        created = true
        initRefreshView()
        initAdapter()
        bindListeners()
    }


    /**
     * A page leaving view stops its exposure tracking.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        notifyUnregistered()
    }

    /**
     * Results of the first page come back through appendBooks, showEmpty or showError.
     */
    private fun reloadData() {
        if (noDataLayout.root.visibility == View.VISIBLE) {
            noDataLayout.root.visibility = View.GONE
        }
        presenter.loadFirstPage()
    }

    /**
     * The presenter is asked for the next page only when the adapter reports that the bottom edge
     * has been reached.
     */
    private val loadMoreListener =
        BaseLoadMoreRecyclerAdapter.OnLoadMoreListener { isReachBottomEdge ->
            if (isReachBottomEdge) {
                presenter.loadNextPage()
            }
        }

    /**
     * readArguments must run first, because gender, filter tag, id and name are read from the
     * presenter right after.
     */
    private fun initAdapter() {
        presenter.readArguments(arguments)
        val refreshableView: RecyclerView = contentList.refreshableView as RecyclerView
        adapter = SearchBooksAdapter(mContext, refreshableView)
        val layoutManager = LinearLayoutManager(context)
        (contentList.refreshableView as RecyclerView).layoutManager = layoutManager
        adapter?.setFilter(presenter.getGender(), CATE_KEY)
        adapter?.setTrackParams(
            presenter.getFilterTag(),
            presenter.getCateFineId(),
            presenter.getCategoryName()
        )
        (contentList.refreshableView as RecyclerView).adapter = adapter
        // Only when isSameCategory holds does the page load at once; other pages wait for a params
        // event, a pull or a retry.
        if (presenter.isSameCategory()) {
            reloadData()
        }
    }

    fun scrollToTop() {
        (contentList.refreshableView as RecyclerView).scrollToPosition(0)
    }

    private fun bindListeners() {
        // A completed pull reloads from the first page.
        contentList.setOnRefreshListener { refreshView -> onRefreshPulled(refreshView) }
        adapter?.setLoadMoreListener(loadMoreListener)
    }

    private fun onRefreshPulled(refreshView: PullToRefreshBase<*>) {
        reloadData()
    }


    /**
     * Other parent types are ignored.
     */
    fun notifyParentFragment() {
        val fragment = getParentFragment()
        if (fragment is CategoryDetailFragment) {
            fragment.hideLoading2()
        }
    }

    fun notifyRegistered() {
        // Both registration methods do nothing while the presenter has no category name.
        if (!presenter.hasCategoryName()) {
            return
        }
        Logger.logErrorChunked(
            "CategoryContentFragment",
            presenter.getCategoryName() + "这里执行了注册了"
        )
        refreshHelper?.also { helper ->
            helper.refresh()
        }
    }

    fun notifyUnregistered() {
        if (!presenter.hasCategoryName()) {
            return
        }
        Logger.logErrorChunked(
            "CategoryContentFragment",
            presenter.getCategoryName() + "这里执行了取消了"
        )
        refreshHelper?.releaseTracker()
    }

    private fun initRefreshView() {
        contentList.setPullToRefreshOverScrollEnabled(true)
        // PULL_FROM_END places the pull gesture at the bottom of the list.
        contentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        (contentList.refreshableView as RecyclerView).setClipToPadding(false)
        val contentView = contentList.refreshableView as ViewGroup
        // The tracker watches the RecyclerView that the adapter fills.
        refreshHelper = ExposureTrackerController(contentView)
    }
}
