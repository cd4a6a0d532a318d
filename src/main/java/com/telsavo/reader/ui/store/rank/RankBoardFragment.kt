/*
 * Shows a ranking board screen: a side list of rank tabs and a pull-to-refresh list of rank info
 * rows and books, with paging and exposure tracking. The fragment acts as the view, and
 * RankContentPresenter holds the arguments, the selected tab, the filter and the requests. The
 * presenter reports back through RankBoardListView methods such as showRankBoardInfos and
 * showRankItems. Views are found in onCreateView and adapters are built in onViewCreated. The tab
 * list is requested from onResume once the base class allows loading. Picking a side tab clears
 * the shared RankBoardState filter and reloads books for that tab.
 */
package com.telsavo.reader.ui.store.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.RankBoardInfo
import com.telsavo.reader.net.bean.RankBoardState
import com.telsavo.reader.net.bean.RankFilter
import com.telsavo.reader.net.bean.RankInfoBean
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.store.category.SideTabAdapter
import app.exposure.ExposureTrackerController
import app.exposure.RecyclerviewExposureParameter
import app.store.rank.content.OnRankBookClickListener
import app.store.rank.content.RankBoardListView
import app.store.rank.content.RankContentPresenter
import app.store.rank.content.RankDataSourceImpl
import app.store.rank.content.RankFilterListener
import app.store.category.EmptyStateAdapter
import app.store.category.LoadMoreFooterProvider
import app.store.category.RankBookAdapter
import app.store.category.RankInfoAdapter
import app.util4.ClickUtils

class RankBoardFragment : BaseSlidingFragment(), RankBoardListView, RankFilterListener {

    /**
     * Created once per fragment instance, so it lives across view recreation; setView and
     * clearView attach and detach the current view.
     */
    private val rankPresenter = RankContentPresenter(RankDataSourceImpl())
    private lateinit var rvRankTab: RecyclerView
    /**
     * Stays null until showRankBoardInfos delivers the tab list; updateRankTabs and setTabsVisible
     * skip their work while it is null.
     */
    private var rankAdapter: SideTabAdapter<RankBoardInfo>? = null
    private lateinit var pvRankContent: PullToRefreshRecyclerView
    private lateinit var rvRankContent: RecyclerView
    private lateinit var rankBooksAdapter: RankBooksAdapter
    /**
     * Built in initViews over the content RecyclerView, and stays null if initViews got no view.
     */
    private var exposureTracker: ExposureTrackerController? = null

    companion object FragmentFactory {

        /**
         * onViewCreated passes this arguments bundle to rankPresenter.restoreArguments, so these
         * keys and values are the fragment's only inputs.
         */
        fun newInstance(gender: Int, position: Int, tabBean: SortOption): Fragment {
            val fDynamic = RankBoardFragment()
            val mBundle = Bundle()
            mBundle.run {
                putInt("gender", gender)
                putInt("position_key", position)
                putSerializable("tab_bean", tabBean)
            }
            fDynamic.arguments = mBundle
            return fDynamic
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter gets its view before initViews, so any callback it makes already has a
        // target.
        val rootView = createBaseView(R.layout.fragment_rank_content, 3, group, true, R.color.white)
        rankPresenter.setView(this)
        initViews(rootView)
        created = true

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        created = true
        // Resetting loaded on every new view lets the next onResume request the tab list again for
        // the fresh views.
        loaded = false
        rankPresenter.restoreArguments(arguments)
        // This must run after initViews, which assigns pvRankContent and rvRankContent, and after
        // restoreArguments, because the book binder style reads rankPresenter.gender.
        setupAdapters()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setView in onCreateView.
        rankPresenter.clearView()
    }

    fun pauseTracking() {
        exposureTracker?.refresh()
    }

    /**
     * Loading is driven from onResume through updateRankTabs instead.
     */
    override fun loadData() {
    }

    override fun onResume() {
        super.onResume()
        updateRankTabs()
    }

    private fun updateRankTabs() {
        // The request runs only when the base class allows loading and this fragment's tab is the
        // presenter's current tab. Once the adapter exists, the tab state refresh below runs on
        // every resume, whether or not a request was made.
        if (isReadyToLoad() && rankPresenter.isCurrentTab()) {
            rankPresenter.requestRankBoardList()
            loaded = true
        }
        val adapter = rankAdapter ?: return
        rankPresenter.refreshTabState(adapter)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        trackExposure()
    }

    fun trackExposure() {
        // Exposure tracking is re-armed on each visibility change, but only when the presenter
        // holds a sort option.
        if (rankPresenter.hasSortOption()) {
            exposureTracker?.releaseTracker()
        }
    }

    override fun showLoading2() {
        super.showLoading2()
        // Tab selection is switched off through the adapter's enabled flag while loading.
        // dismissLoading and hideContent switch it back on.
        setTabsVisible(false)
    }

    override fun dismissLoading() {
        super.hideLoading2()
        setTabsVisible(true)
    }

    override fun hideContent() {
        super.hideLoading2()
        setTabsVisible(true)
    }

    override fun showEmpty() {
        super.showEmpty2()
    }

    override fun showErrorLayout() {
        showNetworkError()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the no-network retry button reloads. ClickUtils.isValidClick with a window of 400
        // drops repeated clicks on that id.
        if (v != null && v.id == R.id.no_net_refresh_tv && ClickUtils.isValidClick(v.id, 400)) {
            rankPresenter.requestRankBoardList()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun applyFilter(rankFilter: RankFilter) {
        val currentFilter = rankPresenter.rankFilter
        // The filter is applied when none is set, when it differs from the incoming one, or when
        // the current one has an empty title. An equal filter with a non-empty title is ignored.
        if (currentFilter == null || currentFilter != rankFilter || currentFilter.title.length <= 0) {
            rankPresenter.changeFilter(rankBooksAdapter, rankFilter)
        }
    }

    override fun retryLoad() {
        // loadMoreEnd(false) ends paging and keeps the end footer visible.
        rankBooksAdapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun showRankItems(rankBoardBookList: List<Any>) {
        // setList replaces the whole list. Items may be RankInfoBean, BookBean or Boolean, and
        // each is drawn by the binder registered for its class in setupAdapters.
        rankBooksAdapter.setList(rankBoardBookList)
        rankPresenter.trackRankPageView(mContext, rankBoardBookList)

        val rankId = rankPresenter.rankBoardInfo?.rankId
        val sortName = rankPresenter.sortOption?.name
        val rankTypeCode = rankPresenter.getRankTypeCode()
        // The rank id, sort name and type code are updated before the tracker is released and
        // refreshed. This way exposures from the new list carry the current tab's values.
        exposureTracker?.setRecyclerViewParameter(
            RecyclerviewExposureParameter(
                pageModule = "bookRank", rankType = rankTypeCode, cardId = rankId, bookTagName = sortName
            )
        )
        exposureTracker?.releaseTracker()
        exposureTracker?.refresh()
    }

    private fun initViews(view: View?) {
        if (view == null) return
        rvRankTab = view.findViewById(R.id.rv_rank_tab)
        pvRankContent = view.findViewById(R.id.pv_rank_content)
        rvRankContent = pvRankContent.refreshableView
        pvRankContent.setPullToRefreshOverScrollEnabled(true)
        // Pulling is allowed only at the list's end. clipToPadding false lets rows draw into the
        // padding.
        pvRankContent.mode = PullToRefreshBase.Mode.PULL_FROM_END
        pvRankContent.refreshableView.clipToPadding = false
        exposureTracker = ExposureTrackerController(rvRankContent)
    }

    override fun showRankBoardInfos(rankBoardInfo: List<RankBoardInfo>) {
        // The presenter picks the selected tab before the adapter is built, and bindRankTabs then
        // applies it. changeFilter with the shared RankBoardState filter loads the first tab's
        // books.
        rankPresenter.selectRankTabByType(rankBoardInfo)
        val genderStr = rankPresenter.gender.toString()
        rankAdapter = SideTabAdapter(mContext, rankBoardInfo, genderStr)
        rvRankTab.layoutManager = LinearLayoutManager(mContext)
        rvRankTab.adapter = rankAdapter
        rankPresenter.bindRankTabs(rankAdapter!!, rankBoardInfo)
        rankPresenter.changeFilter(rankBooksAdapter, RankBoardState.rankFilter)

        rankAdapter?.setOnSideTabSelectedListener(object : SideTabAdapter.OnSideTabSelectedListener {
            override fun onSelectionChanged(previousPosition: Int, selectedPosition: Int) {
                // The shared filter is cleared first, so changeFilter for the new tab receives
                // null. The two notifyItemChanged calls redraw the old and new selected rows.
                RankBoardState.rankFilter = null
                rankAdapter?.notifyItemChanged(previousPosition)
                rankAdapter?.notifyItemChanged(selectedPosition)
                rvRankContent.scrollToPosition(0)
                rankPresenter.selectRankTab(selectedPosition, rankBoardInfo)
                rankPresenter.changeFilter(rankBooksAdapter, RankBoardState.rankFilter)
            }
        })
    }

    private fun setTabsVisible(visible: Boolean) {
        rankAdapter?.enabled = visible
    }

    private fun setupAdapters() {
        // 刷新回调不做处理
        pvRankContent.setOnRefreshListener { }
        rankBooksAdapter = RankBooksAdapter()

        val infoAdapter = RankInfoAdapter()
        infoAdapter.setFilterListener(this)
        rankBooksAdapter.addItemBinder(RankInfoBean::class.java, infoAdapter, null)

        val bookAdapter = RankBookAdapter()
        bookAdapter.setStyle(rankPresenter.gender)
        rankBooksAdapter.addItemBinder(BookBean::class.java, bookAdapter, null)
        // javaObjectType registers the boxed java.lang.Boolean class, which is what Boolean list
        // items are at runtime. Boolean::class.java would name the primitive type and would not
        // match them.
        rankBooksAdapter.addItemBinder(Boolean::class.javaObjectType, EmptyStateAdapter(), null)

        rvRankContent.layoutManager = LinearLayoutManager(mContext)
        rvRankContent.adapter = rankBooksAdapter
        rankBooksAdapter.loadMoreModule.loadMoreView = LoadMoreFooterProvider(2)
        rankBooksAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
        // Each load-more trigger asks the presenter for the next page of books.
        rankBooksAdapter.loadMoreModule.setOnLoadMoreListener { rankPresenter.requestBooks() }
        bookAdapter.setListener(object : OnRankBookClickListener {
            override fun onBookClick(data: BookBean) {
                rankPresenter.trackBookClick(mContext, data)
            }
        })
    }
}
