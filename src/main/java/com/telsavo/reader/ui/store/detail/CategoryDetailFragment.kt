/*
 * Drives the book-store category detail screen: a ViewPager of sort pages with a matching
 * TabLayout, a horizontal strip of mark chips, a drop-down FilterView and a mark popup. It
 * implements CategoryFilterView, so CategoryDetailPresenter sends data back through the show*
 * callbacks; the presenter is attached in onCreateView and detached in onDestroyView.
 * showCategories builds the pager and tabs, showTopMarks builds the chip strip, and the three
 * filtrate and sort option callbacks fill the filter drop-downs. Every page stays attached, so the
 * fragment itself forwards onResume and onPause to the visible CategoryContentFragment. The
 * selected-mark count lives in the static CategoryDetailPresenter.sharedPageIndex, which
 * CategoryMarkAdapter also changes.
 */
package com.telsavo.reader.ui.store.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.model2.StringListCallback
import app.reader.statusbar.StatusBarUtil
import app.category.books.CategoryDetailPresenter
import app.category.books.CategoryFilterDataSourceImpl
import app.category.books.CategoryFilterView
import app.util4.CategoryTracker
import app.util4.ClickUtils
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.databinding.FragmentCategoryDetailBinding
import com.telsavo.reader.net.bean.MarkCate
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.TopMark
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.store.category.CategoryViewPagerAdapter
import com.telsavo.reader.ui.store.view.FilterView
import com.telsavo.reader.ui.store.view.MarkPopupWindow
import com.google.android.material.tabs.TabLayout

/**
 * 书城分类详情页
 */
class CategoryDetailFragment : BaseSlidingFragment(), CategoryFilterView {

    /**
     * Holds a value only between onCreateView and onDestroyView; every access uses !!, so a
     * callback that arrives outside that span throws NullPointerException.
     */
    private var binding: FragmentCategoryDetailBinding? = null

    /** 标签适配器 */
    private var markAdapter: CategoryMarkAdapter? = null

    /** 筛选逻辑 */
    private val categoryPresenter = CategoryDetailPresenter(CategoryFilterDataSourceImpl())

    /** 标记是否首次 onResume */
    private var isFirstResume = true

    /**
     * Left empty; loading starts from initData in onViewCreated.
     */
    override fun loadData() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCategoryDetailBinding.inflate(inflater, container, false)
        // The inflated root goes through the base class's wrapView, and the wrapper is what gets
        // returned as the fragment's view.
        val view = wrapView(binding!!.root, 3, true)
        // The presenter is attached here, before onViewCreated runs initData, so presenter
        // callbacks triggered by refresh already have a view to call.
        categoryPresenter.setView(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        created = true
        CategoryTracker.applyTopInset(binding!!.viewStatus)
        initData()
        initListeners()
    }

    private fun initData() {
        // Order matters: the newInstance arguments are read first, so the refresh in
        // refreshFilterState works with them.
        categoryPresenter.readArguments(arguments)
        clearMarkSelection()
        refreshFilterState()
    }

    private fun initListeners() {
        // 点击筛选按钮，弹出弹窗
        binding!!.rightImageRtl.setOnClickListener { v ->
            if (ClickUtils.isValidClick(v.id, 400)) {
                showMarkPopup()
            }
            // Tracked on every click, including clicks that ClickUtils.isValidClick rejected.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // 点击关闭按钮，关闭页面
        binding!!.leftImage.setOnClickListener { v ->
            activity?.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // 点击筛选，筛选图书
        binding!!.filterView.setFilterChooseListener(object : FilterView.OnFilterChooseListener {
            override fun onFilterReady(
                filterMap: HashMap<String, String>, filterNameMap: HashMap<String, String>
            ) {
                // Seeds the three filter keys with default values and a shared label; the keys
                // match the ones passed to setupFilter in the option callbacks below.
                filterMap["totalWord"] = "0"
                filterMap["serialStatus"] = "9"
                filterMap["order"] = "_score"
                filterNameMap["totalWord"] = "全部"
                filterNameMap["serialStatus"] = "全部"
                filterNameMap["order"] = "全部"
            }

            override fun onFilterChosen(
                filterMap: HashMap<String, String>, filterNameMap: HashMap<String, String>
            ) {
                categoryPresenter.applyFilters(filterMap, filterNameMap)
            }
        })

        // Tab 选中监听
        binding!!.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The text style is applied before the click guard, so the tab restyles even when
                // the scroll-to-top work is skipped.
                CategoryTracker.setTabTextStyle(mContext, tab, true)
                if (ClickUtils.isValidClick(tab.position, 400)) {
                    resetAppBarOffset()
                    // The page is looked up by fragment tag; if none is found, or it is not a
                    // CategoryContentFragment, only the app bar is reset.
                    val currentFragment = findPageFragment(binding!!.viewPager.currentItem)
                    if (currentFragment is CategoryContentFragment) {
                        currentFragment.scrollToTop()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(mContext, tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reassigns the tab's current text, then reapplies the selected style.
                tab.setText(tab.text)
                CategoryTracker.setTabTextStyle(mContext, tab, true)
            }
        })
    }

    /** 监听页面事件 */
    private fun registerPageListener() { // 首次进入页面，注册页面切换监听器
        // claimFirstLoad gates registration, so a second setupSortTabs call does not add a
        // duplicate listener.
        if (categoryPresenter.claimFirstLoad()) {
            binding!!.viewPager.addOnPageChangeListener(onPageChangeListener)
        }
    }

    /** 页面滑动，切换页面 */
    private val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Returns early when the page is already the recorded sort index.
                if (categoryPresenter.sortIndex == position) return

                // Uses the old sortIndex to reset the previously selected tab, so this has to run
                // before sortIndex is overwritten.
                CategoryTracker.resetTabScale(
                    binding!!.tabLayout, categoryPresenter.sortIndex
                )
                categoryPresenter.sortIndex = position
                resetAppBarOffset()
                // A new sort page starts with no marks selected, reloads its related tags and
                // posts a fresh filter event.
                categoryPresenter.resetSelection()
                categoryPresenter.loadRelatedTags()
                refreshBooks()
                // 手动触发新页面的生命周期
                var newPageFragment: Fragment?
                try {
                    newPageFragment = findPageFragment(binding!!.viewPager.currentItem)
                } catch (e: Exception) {
                    e.printStackTrace()
                    newPageFragment = null
                }
                if (newPageFragment != null) {
                    // offscreenPageLimit equals the page count, so every page stays attached;
                    // visibility is signalled by calling onResume and onPause directly.
                    newPageFragment.onResume()
                }
                // 新旧页面不为同一元素，旧页面要暂停
                if (position != categoryPresenter.pageIndex) {
                    val previousPageFragment = findPageFragment(categoryPresenter.pageIndex)
                    previousPageFragment?.onPause()
                }
                categoryPresenter.pageIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    override fun onResume() {
        super.onResume()

        // 1. 处理当前状态
        if (isPageVisible()) {
            onVisibleToUser()
        }

        // 2. 首次恢复后刷新数据
        refreshOnResume()
    }

    /**
     * 首次恢复后刷新内容
     * 逻辑：第一次进入时保留上次状态，第二次进入开始刷新
     */
    private fun refreshOnResume() {
        // The first resume only clears the flag; the second and every later resume call
        // refreshContent.
        if (!isFirstResume) {
            // 第二次及后续进入，刷新当前内容
            refreshContent()
        }
        // 标记已处理首次 resume
        isFirstResume = false
    }

    /**
     * 当前刷新书籍内容
     */
    private fun refreshContent() {
        // Null until setupSortTabs installs a CategoryViewPagerAdapter, so nothing is notified
        // before the pager exists.
        val currentContentFragment: Fragment? = currentFragment
        if (currentContentFragment is CategoryContentFragment) { // 触发当前页面注册
            currentContentFragment.notifyRegistered()
        }
    }

    override fun clearMarkSelection() {
        // sharedPageIndex is the selected-mark count kept by CategoryMarkAdapter; 0 hides the
        // title, and 2 shows it with the text "2".
        if (CategoryDetailPresenter.sharedPageIndex == 0) {
            binding!!.titleText.visibility = View.GONE
        } else {
            binding!!.titleText.visibility = View.VISIBLE
            binding!!.titleText.text = CategoryDetailPresenter.sharedPageIndex.toString()
        }
    }

    /** 重置 AppBarLayout 偏移 */
    private fun resetAppBarOffset() {
        // The cast assumes the app bar sits directly in a CoordinatorLayout and throws
        // ClassCastException otherwise.
        val params = binding!!.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is AppBarLayout.Behavior) {
            // An offset of 0 puts the app bar back in its fully expanded position.
            behavior.topAndBottomOffset = 0
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
        // The filter maps are cleared and the presenter detached in the same step that nulls
        // binding, because every view callback dereferences binding with !!.
        categoryPresenter.filterMap.clear()
        categoryPresenter.filterNameMap.clear()
        categoryPresenter.clearView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // childFragmentManager is touched only while the fragment is added; each
        // CategoryContentFragment child gets onDestroy called directly.
        if (this.isAdded) {
            val childFragments = childFragmentManager.fragments
            for (fragment in childFragments) {
                if (fragment is CategoryContentFragment) {
                    fragment.onDestroy()
                }
            }
        }

        activity?.finish()
    }

    /** 显示当前页面 */
    override fun hideLoading2() {
        super.hideLoading2()
        // Passing true clears FLAG_NOT_TOUCHABLE, so the window takes touches again once content
        // is shown.
        setWindowFlag(true)
    }

    /** 显示加载中 */
    override fun showLoading() {
        super.showLoading2()
        // Passing false sets FLAG_NOT_TOUCHABLE, which blocks touches on the whole window while
        // loading shows.
        setWindowFlag(false)
    }

    override fun showEmpty() {
        super.showEmpty2()
        setWindowFlag(true)
    }

    /** 设置内容可用 */
    private fun setWindowFlag(flag: Boolean) {
        // setFlags changes only the bits in the mask, so only FLAG_NOT_TOUCHABLE is turned on or
        // off.
        activity?.window?.setFlags(
            if (flag) 0 else WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun onPause() {
        super.onPause()
        // Mirrors refreshContent: the current page is told to unregister whenever this fragment
        // pauses.
        pauseContent()
    }

    /** 处理暂停 */
    private fun pauseContent() {
        // 触发当前页面注销
        val content: Fragment? = currentFragment
        if (content is CategoryContentFragment) {
            content.notifyUnregistered()
        }
    }

    override fun onInvisibleToUser() {
        // Only the page at the pager's current position is paused; other attached pages are left
        // alone.
        if (isPageVisible) {
            val baseCategoryFragment = findPageFragment(binding!!.viewPager.currentItem)
            if (baseCategoryFragment is CategoryContentFragment) {
                baseCategoryFragment.onPause()
            }
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (isPageVisible) {
            val baseCategoryFragment = findPageFragment(binding!!.viewPager.currentItem)
            if (baseCategoryFragment is CategoryContentFragment) {
                baseCategoryFragment.onResume()
            }
        }
    }

    /** 设置标签筛选 */
    private fun setupMarkList(list: List<TopMark>) {
        // Each call builds a new adapter, so the presenter is rebound to it at the end.
        markAdapter = CategoryMarkAdapter()

        // 设置横向布局
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding!!.recyclerView.layoutManager = layoutManager

        binding!!.recyclerView.adapter = markAdapter
        binding!!.recyclerView.setItemViewCacheSize(10)
        markAdapter?.setMarks(list)

        categoryPresenter.bindMarkAdapter(markAdapter)
    }

    /** 设置排序选项 */
    private fun setupSortTabs(list: List<SortOption>) {
        // If the fragment is no longer added, the empty state is shown and no pager is built.
        if (!isAdded) {
            showEmpty()
            return
        }
        categoryPresenter.updateSortOptions(list)
        // Hidden under the loading view the pager is never laid out, so it makes its pages (whose first load ends the
        // loading) only if it is on screen already: the page shows now, and each book page loads in it.
        hideLoading2()

        // 多页面
        val fragments = getChildFragmentManager()
        // The presenter creates one page fragment per sort option, in list order.
        val alteredLiveFragment = categoryPresenter.createSortFragments(list)
        val adapter =
            CategoryViewPagerAdapter(fragments, alteredLiveFragment)
        binding!!.viewPager.adapter = adapter
        // Keeps all pages alive, which is why page visibility is driven by hand in onPageSelected.
        binding!!.viewPager.offscreenPageLimit = adapter.count
        binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)
        // Opens the pager on the sort index the presenter already holds.
        binding!!.viewPager.currentItem = categoryPresenter.sortIndex

        registerPageListener()
        // Tab styling runs after setupWithViewPager, since that call creates the tabs.
        CategoryTracker.setupTabs(
            mContext, list, binding!!.tabLayout, categoryPresenter.sortIndex
        )
    }

    private fun refreshFilterState() {
        categoryPresenter.refresh()
    }

    /** 获取当前显示的 fragment */
    val currentFragment: Fragment?
        get() {
            val adapter = binding!!.viewPager.getAdapter()
            val pagerAdapter =
                if (adapter is CategoryViewPagerAdapter) adapter else null
            val currentItem = binding!!.viewPager.getCurrentItem()
            // instantiateItem is asked for the current position, and the result is cast to
            // Fragment without a check.
            return if (pagerAdapter != null) pagerAdapter.instantiateItem(binding!!.viewPager, currentItem) as Fragment else null
        }

    /** 根据标签索引找到对应的 Fragment  */
    fun findPageFragment(index: Int): Fragment? {
        // The lookup succeeds only if the pager adapter tags its pages with this format and uses
        // the page position as the id.
        return childFragmentManager.findFragmentByTag(
            getFragmentTag(
                binding!!.viewPager.id, index.toLong()
            )
        )
    }

    /** 生成 FragmentTag */
    fun getFragmentTag(viewId: Int, id: Long): String {
        // Builds the same tag format that FragmentPagerAdapter gives its pages, for example
        // "android:switcher:" followed by the view id, ":" and 2.
        return "android:switcher:$viewId:$id"
    }

    override fun showTopMarks(list: List<TopMark>?) {
        binding!!.group.visibility = View.VISIBLE
        // A null list is stored as empty.
        categoryPresenter.topMarkList = list.orEmpty()

        // The old adapter's clearSelection sets sharedPageIndex to 0 before clearMarkSelection
        // reads it, which hides the title.
        markAdapter?.clearSelection()
        clearMarkSelection()
        setupMarkList(list.orEmpty())
    }

    override fun showEmptyMarks() {
        binding!!.group.visibility = View.GONE
    }

    override fun showMarkCategories(markCateList: List<MarkCate>?) {
        // Stored for showMarkPopup, which passes it to the popup; a null list becomes empty.
        categoryPresenter.markCateList = markCateList.orEmpty()
    }

    override fun showCategories(list: List<SortOption>?) {
        setupSortTabs(list.orEmpty())
    }

    /**
     * Each of the three option callbacks fills one FilterView key with the presenter's current
     * value for it, together with gender and cateFineId.
     */
    override fun showFirstFiltrateOptions(totalWordList: List<SortOption>?) {
        // 设置下拉选项
        binding!!.filterView.setupFilter(
            "totalWord",
            totalWordList.orEmpty(),
            categoryPresenter.totalWord,
            categoryPresenter.gender,
            categoryPresenter.cateFineId
        )
    }

    override fun showSecondFiltrateOptions(statusList: List<SortOption>?) {
        // 设置下拉选项
        binding!!.filterView.setupFilter(
            "serialStatus",
            statusList.orEmpty(),
            categoryPresenter.serialStatus,
            categoryPresenter.gender,
            categoryPresenter.cateFineId
        )
    }

    override fun showSortOptions(optionList: List<SortOption>?) {
        // 设置下拉选项
        binding!!.filterView.setupFilter(
            "order",
            optionList.orEmpty(),
            categoryPresenter.order,
            categoryPresenter.gender,
            categoryPresenter.cateFineId
        )
    }

    override fun refreshBooks() {
        // The filter event is posted through the presenter; the pages are not touched directly
        // here.
        categoryPresenter.postFilterEvent()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun handleBackPressed(): Boolean {
        // The host activity is finished before the base class decides whether the back press was
        // handled.
        activity?.finish()
        return super.handleBackPressed()
    }

    /** 显示分类标签弹窗 */
    private fun showMarkPopup() {
        val markPopupWindow = MarkPopupWindow(this.mContext)
        markPopupWindow.setClippingEnabled(false)
        // Presenter state is synced before the popup receives markCateList.
        categoryPresenter.syncMarkSelection()
        markPopupWindow.bindCateMarks(categoryPresenter.markCateList)

        // The popup is raised by the navigation bar height, or by 0 when there is no activity.
        val height = if (activity != null) StatusBarUtil.getNavigationBarHeight(activity) else 0

        markPopupWindow.showAtLocation(binding!!.root, Gravity.BOTTOM, 0, height)
        markPopupWindow.setOnSelectedMarkListener(object : StringListCallback {
            override fun onStringsReady(selectedList: List<String>) {
                // The chip strip changes only when the presenter accepts the new selection.
                if (categoryPresenter.updateSelectedMarks(selectedList)) {
                    // 更新标签列表
                    markAdapter?.clearSelection()
                    // toMutableList gives the adapter its own copy, so later changes to the
                    // popup's list do not reach it.
                    markAdapter?.setSelectedMarks(selectedList.toMutableList())
                }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only reset_btn clicks that ClickUtils.isValidClick accepts clear the selection, refresh
        // the filters and reload the books.
        if (v != null && v.id == R.id.reset_btn && ClickUtils.isValidClick(v.id, 400)) {
            categoryPresenter.resetSelection()
            refreshFilterState()
            refreshBooks()
        }
        // Tracked for every click, including null views and rejected clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * 新建Fragment
         */
        fun newInstance(
            gender: String?,
            cateFineId: String?,
            totalWord: String?,
            serialStatus: String?,
            order: String?
        ): CategoryDetailFragment {
            val fragment = CategoryDetailFragment()
            // These keys must match the ones readArguments reads in initData; null values are
            // stored as they are.
            val args = Bundle()
            args.putString("gender", gender)
            args.putString("cateFineId", cateFineId)
            args.putString("totalWord", totalWord)
            args.putString("serialStatus", serialStatus)
            args.putString("order", order)
            fragment.setArguments(args)
            return fragment
        }
    }
}
