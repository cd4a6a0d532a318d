/*
 * A tab page of VIP books with four filter dropdowns, driven by a presenter that calls back
 * through the VipBookView methods. onCreateView binds views, builds the recycler, attaches itself
 * to the presenter and sets the category from the "position" argument. It then requests the filter
 * config and the first page. Each filter callback stores its list on the presenter and binds a
 * dropdown at index 0. A pick goes through FilterSelectListener back into updateSortOption and
 * refreshList. showBookList and showEmpty swap between the list and the empty layout.
 */
package com.telsavo.reader.ui.zonghengvip.books.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.vip.books.VipBookModelImpl
import app.vip.books.VipBookPresenter
import app.vip.books.VipBookView
import app.vip.track.VipTracker
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import analytics.events.EventTracker
import app.toast.ToastUtils
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.ZHVipBookData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.store.mark.MarkFilterPopupWindow
import com.telsavo.reader.ui.zonghengvip.adapter.CustomItemDecoration
import com.telsavo.reader.ui.zonghengvip.adapter.ZHVipBookAdapter
import java.util.LinkedHashMap

class VipBookFragment : BaseSlidingFragment(), VipBookView {

    companion object {
        /**
         * The stored position is later used as the presenter's category id, as the analytics
         * "type" and as the root view's tag.
         */
        fun newInstance(position: Int): Fragment {
            val fragment = VipBookFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the option lists and labels that FilterSelectListener reads back through this
     * fragment.
     */
    val presenter = VipBookPresenter(VipBookModelImpl())

    @JvmField
    var orderView: TextView? = null

    @JvmField
    var categoryView: TextView? = null

    @JvmField
    var wordCountView: TextView? = null

    @JvmField
    var statusView: TextView? = null

    @JvmField
    var emptyText: TextView? = null

    @JvmField
    var emptyLayout: RelativeLayout? = null

    @JvmField
    var emptyActionView: TextView? = null

    private var refreshView: PullToRefreshRecyclerView? = null
    private var adapter: ZHVipBookAdapter? = null

    /**
     * Pages only when the adapter reports more data; results arrive through appendBookList, and
     * then showHasMore or showNoMoreData.
     */
    private val loadMoreListener = BaseLoadMoreRecyclerAdapter.OnLoadMoreListener { hasMore ->
        if (hasMore) {
            presenter.loadNextPage()
        }
    }

    /**
     * The label is set at once. The click handler captures selectedIndex so the next popup opens
     * on it, and calling this again replaces that handler.
     */
    fun setupFilterOptions(view: TextView, options: List<SortOption>, selectedIndex: Int) {
        view.text = options[selectedIndex].name
        view.setOnClickListener { showFilterPopup(view, selectedIndex, options, it) }
    }

    @SensorsDataInstrumented
    private fun showFilterPopup(
        view: TextView,
        selectedIndex: Int,
        options: List<SortOption>,
        source: View
    ) {
        // Stays true while the popup is open; FilterSelectListener resets it.
        view.isSelected = true
        MarkFilterPopupWindow(view).apply {
            isClippingEnabled = false
            showAsDropDown(view)
            showList(selectedIndex, options.toMutableList())
            // Each click builds a new window, so the listener is bound to that window every time.
            bindPopupListener(view, this)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(source)
    }

    private fun bindPopupListener(view: TextView, window: MarkFilterPopupWindow) {
        window.setTagSelectListener(FilterSelectListener(view, window, this))
    }

    private fun trackMembershipBooks() {
        val params = LinkedHashMap<String, Any>()
        // If there are no arguments, this records the text "null".
        params.put("type", arguments?.get("position").toString())
        EventTracker.trackView(TelsaVoApp.mApp, "membershipBooks", "", params)
    }

    /**
     * Stores the option name under key and then reloads from the first page.
     */
    fun updateSortOption(option: SortOption, key: String) {
        presenter.setOptionLabel(key, option.name)
        refreshList()
    }

    override fun showBookList(books: List<ZHVipBookData>) {
        // Brings the list back after refreshList or showEmpty hid it.
        if (refreshView?.visibility == View.GONE) {
            refreshView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
        }
        // Scrolls to the top before replacing the data, so a new filter result starts at its first
        // item.
        refreshView?.refreshableView?.scrollToPosition(0)
        adapter?.setData(books.toMutableList())
    }

    override fun showErrorMessage(message: String) {
        ToastUtils.showLongWithAppContext(message)
    }

    override fun showFirstFilterOptions(totalWordList: List<SortOption>) {
        // The word-count list is kept in categoryOptions, which FilterSelectListener reads for
        // word_count_text.
        presenter.categoryOptions = totalWordList.toMutableList()
        // The assertion relies on bindViews, which onCreateView runs before attaching the
        // presenter.
        setupFilterOptions(wordCountView!!, totalWordList, 0)
    }

    override fun showCategoryOptions(classesList: List<SortOption>) {
        presenter.firstTypeOptions = classesList.toMutableList()
        setupFilterOptions(categoryView!!, classesList, 0)
    }

    override fun showError() {
        super<BaseSlidingFragment>.showErrorView()
    }

    override fun hideLoading() {
        super<BaseSlidingFragment>.hideLoading2()
        // Also ends any pull-to-refresh gesture in progress.
        refreshView?.onRefreshComplete()
    }

    override fun showLoading() {
        super<BaseSlidingFragment>.showLoading2()
    }

    override fun showNoMoreData() {
        // Footer shows the end-of-list state; showHasMore below shows the idle state instead.
        adapter?.showFooterBottom()
        refreshView?.onRefreshComplete()
    }

    override fun showHasMore() {
        adapter?.showFooterIdle()
        refreshView?.onRefreshComplete()
    }

    override fun appendBookList(books: List<ZHVipBookData>?) {
        // A null page is ignored.
        books?.let { adapter?.appendData(it.toMutableList()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createBaseView(R.layout.item_recycle_view_sticky_content, 3, container, true, R.color.white)
        bindViews(view)
        initRecyclerView(view)
        initListeners()
        presenter.setView(this)
        // Falls back to category 0 when no arguments were set.
        presenter.categoryId = arguments?.getInt("position") ?: 0
        // The filter config is requested before the first book load.
        presenter.loadFilterConfig()
        presenter.refreshBooks()
        view.tag = arguments?.get("position")
        return view
    }

    override fun showEmpty() {
        refreshView?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        emptyLayout?.setBackgroundColor(ColorDrawableUtils.getColor6(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        emptyText?.text = getString(R.string.str_book_store_empty_tip)
        emptyText?.setTextSize(13f)
        emptyText?.setTextColor(ColorDrawableUtils.getColor6(R.color.color_index_font))
        emptyActionView?.visibility = View.VISIBLE
        emptyActionView?.text = getString(R.string.str_reload)
    }

    /**
     * Does nothing; loading starts from onCreateView instead.
     */
    override fun loadData() {
    }

    override fun onVisibleToUser() {
        super<BaseSlidingFragment>.onVisibleToUser()
        // Sends a view event each time the page becomes visible.
        trackMembershipBooks()
    }

    fun refreshList() {
        // Hides the list until showBookList or showEmpty decides what to show.
        showLoading2()
        if (refreshView?.visibility == View.VISIBLE) {
            refreshView?.visibility = View.GONE
        }
        presenter.refreshBooks()
    }

    private fun initRecyclerView(view: View) {
        refreshView = view.findViewById(R.id.recycler_view)
        refreshView?.setPullToRefreshOverScrollEnabled(true)
        // Only pulling from the bottom is enabled
        refreshView?.mode = PullToRefreshBase.Mode.PULL_FROM_END

        val context = mContext
        // Each book click reports its id, its position and the presenter's current option labels.
        adapter = ZHVipBookAdapter(context, refreshView?.refreshableView!!, { bookId, position ->
            VipTracker.trackBookClick(bookId.toString(), position.toString(), presenter.optionLabels)
        })

        refreshView?.refreshableView?.layoutManager = LinearLayoutManager(context)
        refreshView?.refreshableView?.adapter = adapter
        // No animator, so replacing the whole data set does not animate.
        refreshView?.refreshableView?.itemAnimator = null

        // A spacing of 10 scaled by the app's display density.
        val spacing = DisplayUtils.scaleIntByAppDensity(10)
        val itemDecoration = CustomItemDecoration(spacing, 0)
        refreshView?.refreshableView?.addItemDecoration(itemDecoration)
    }

    private fun initListeners() {
        // Pull gestures reload the list; paging is left to the adapter's load-more listener.
        refreshView?.setOnRefreshListener { refreshList() }
        adapter?.setLoadMoreListener(loadMoreListener)
    }

    override fun showSecondFilterOptions(statusList: List<SortOption>) {
        // Status options go to secondTypeOptions, the list FilterSelectListener re-binds for
        // status_text.
        presenter.secondTypeOptions = statusList.toMutableList()
        setupFilterOptions(statusView!!, statusList, 0)
    }

    override fun showSortOptions(optionList: List<SortOption>) {
        presenter.sortOptions = optionList.toMutableList()
        setupFilterOptions(orderView!!, optionList, 0)
    }

    private fun bindViews(view: View) {
        orderView = view.findViewById(R.id.order_text)
        categoryView = view.findViewById(R.id.category_text)
        wordCountView = view.findViewById(R.id.word_count_text)
        statusView = view.findViewById(R.id.status_text)
        emptyLayout = view.findViewById(R.id.empty_layout)
        emptyActionView = view.findViewById(R.id.click_action)
        emptyText = view.findViewById(R.id.empty_text)
    }
}
