/*
 * Hosts a ViewPager of circle pages under a custom tab strip, with a TabPresenter that supplies
 * the tab list, resources and tracking. The page list arrives through onCircleListLoaded, and
 * setupViewPager then builds the adapter, the tab views, the listeners and the first tab
 * enlargement in a fixed order. Two flags, viewCreated and resumed, make the first tab refresh run
 * exactly once, whichever of view creation or first visibility comes first. EventBus subscribers
 * refresh tabs or jump to the discover tab, and presenter.setView in onCreateView must run before
 * onViewCreated calls into the presenter.
 */
package com.telsavo.reader.ui.circle

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.circle.adapter.CircleAdapter
import com.telsavo.reader.ui.store.ScaleSizePageTransformer
import com.google.android.material.tabs.TabLayout
import app.event.CancelEvent
import app.event.CountEvent
import app.event.SilentEvent
import app.badge.BadgeDialog
import app.circle.detail.DpSizedView
import app.circle.post.listener.ScrollStateListener
import app.circle.feed.CircleView
import app.circle.feed.TabModelImpl
import app.circle.feed.TabPresenter
import app.share.model.TitleUrlPair
import app.shelf.LevelUpgradePopups
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.TabStyler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 书圈页面
 *
 */
class FragmentCircle : BaseSlidingFragment(), CircleView {

    /**
     * 标题栏
     */
    private var titleBar: View? = null
    /**
     * Set in bindViews and still null before onCreateView, so every use is null-guarded.
     */
    private var viewPager : ViewPager? = null
    private var tabLayout: com.telsavo.reader.view.tablayout.TabLayout? = null
    /**
     * 搜索图标
     */
    private var searchIcon: ImageView? = null

    /**
     * Stays null until the tab list is loaded, which is why notifyCurrentChild and
     * onVisibleRefresh check the page count before touching it.
     */
    private var circleAdapter: CircleAdapter? = null
    private var viewCreated = false
    /**
     * Becomes true the first time onVisibleToUser runs, not in onResume, and is never reset to
     * false.
     */
    private var resumed = false

    /**
     * Presenter handling data loading, event processing and UI updates
     */
    private val presenter: TabPresenter = TabPresenter(TabModelImpl())

    override fun getCircleContext(): Context = mContext

    /**
     * Refreshes the current child page each time the fragment resumes, then lets the level-upgrade
     * popup show or wait under the "circle" key.
     */
    override fun onResume() {
        super.onResume()
        notifyCurrentChild()
        LevelUpgradePopups.showOrDefer(this, "circle")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // bindViews must run before adjustTopMargin and bindClickListeners, since both read
        // titleBar and searchIcon and do nothing while those are null.
        val view = createView(R.layout.fragment_circle, 3, container, true)
        bindViews(view)
        adjustTopMargin()
        bindClickListeners()

        // Initialize the MVP presenter
        presenter.setView(this)

        return view
    }

    /**
     * Detaches the view from the presenter so later presenter callbacks don't reach this destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clean up the presenter
        presenter.clearView()
    }

    /**
     * 重新加载事件
     *
     * @param countEvent 计数事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFastClickStore(countEvent: CountEvent?) {
        // A null event is dropped without reaching the presenter.
        if (countEvent == null) return
        presenter.onRefreshEvent(countEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // markResumed has to run before anything sets viewCreated, because it reads the flag's old
        // value to decide on the first refresh.
        markResumed()
        loadPresenterData()
    }

    override fun onVisibleToUser() {
        // Refreshes only on the first visibility after the view exists. Example: the view is
        // created first (viewCreated=true), then it becomes visible with resumed=false, so it
        // refreshes. If visibility comes first, nothing happens here and markResumed does the
        // refresh instead.
        if (isNotResumed && viewCreated) {
            presenter.refreshTabs()
        }
        resumed = true
    }

    /**
     *
     * 标记视图已创建，必要时刷新标签
     *
     */
    private fun markResumed() {
        // Handles the visible-before-created order: resumed is already true and viewCreated is
        // still false, so the tabs refresh once here.
        if (resumed) {
            if (isFirstLoadPending) {
                presenter.refreshTabs()
            }
        }
        viewCreated = true
    }

    private fun loadPresenterData() {
        presenter.showGuideIfNeeded()
    }

    override fun onCircleListLoaded(circleList: MutableList<TitleUrlPair>) {
        setupViewPager(circleList)
    }

    override fun onPageStateChange(position: Int) {
    }

    /**
     * 加载完成，循环点击标记为2的，给tablayout回调
     *
     * @param list 标签集合
     */
    private fun clickFlaggedTabs(list: List<TitleUrlPair>) {
        // Clicks every tab whose item the presenter flags as the second tab. It stops the whole
        // loop if a tab has no custom view yet, so it must run after populateTabs.
        val size = list.size
        if (size <= 0) return
        for (i in 0 until size) {
            if (presenter.isSecondTab(list[i])) {
                // 获取 TabView
                val viewItem = getTabView(i) ?: return
                val viewParent = viewItem.parent
                // The click goes to the parent that holds the custom view, since the custom view
                // itself has tabClickListener attached.
                if (viewParent is View) {
                    val view = viewParent as View
                    view.performClick()
                }
            }
        }
    }

    /**
     *
     * 初始化view
     *
     * @param rootView rootView
     */
    private fun bindViews(rootView: View?) {
        rootView?.apply {
            titleBar = findViewById(R.id.title_bar)
            findViewById<ImageView>(R.id.ib_back)
            viewPager = findViewById(R.id.vp_book)
            searchIcon = findViewById(R.id.ib_search)
            tabLayout = findViewById(R.id.tabLayout)
        }
        // 设置标签栏背景色
        val lienar = rootView?.findViewById<View>(R.id.layout_tabLayout)
        // Colours the tab strip container with the white colour from the presenter's resources.
        lienar?.setBackgroundColor(presenter.getCircleResources().getColor(R.color.white))
    }

    /**
     *
     * 初始化viewpager
     *
     * @param list tab数据集合
     */
    private fun setupViewPager(list: List<TitleUrlPair>) {
        // The steps depend on each other. The adapter is set before setupWithViewPager so tabs
        // exist. populateTabs in bindTabListener reads tabCount, and clickFlaggedTabs reads the
        // custom views it creates.
        val vPager = viewPager ?: return
        val mFragmentManager = childFragmentManager
        val tabResources = presenter.getCircleResources()

        // Forwards every child scroll change to the presenter, which keeps the scroll offset.
        val scrollStateListener =
            ScrollStateListener { v, l, oldL -> presenter.updateScrollOffset(v, l, oldL) }
        circleAdapter = CircleAdapter(list, scrollStateListener, mFragmentManager)
        // 设置viewpager
        vPager.adapter = circleAdapter
        //设置子fragment间隔
        vPager.pageMargin = tabResources.getSizeInPx()

        // 将TabLayout和ViewPager进行关联
        tabLayout?.setupWithViewPager(vPager)
        // 显示变化的动画
        val scp = ScaleSizePageTransformer(tabLayout, true, 1.125f)
        // 设置动画
        vPager.setPageTransformer(false, scp)

        // 去掉tablayout的指示器
        configureTabIndicator()

        vPager.addOnPageChangeListener(pageChangeListener)
        bindTabListener(list, tabResources)
        clickFlaggedTabs(list)

        //放大view
        tabLayout?.post {
            applyFirstSelectedTransform(list, scp)
        }
    }


    /**
     * 判断是否是当前位置
     *
     * @param pager    ViewPager
     * @param location 位置信息
     * @return BOOL
     */
    fun isPageCurrent(pager: ViewPager, location: Int): Boolean {
        // An adapterless pager or an out-of-range location counts as current, so callers skip
        // navigation. Example: count 3, location 3 returns true.
        val pagerAdapter = pager.adapter ?: return true

        //跳转之前判断是否为无效数据
        if (location >= pagerAdapter.count) {
            return true
        }

        //目标位置与当前位置相同
        return pager.currentItem == location
    }

    protected val isNotResumed: Boolean
        get() = !resumed

    protected val isFirstLoadPending: Boolean
        get() = !viewCreated

    /**
     * 跳转到指定位置的页面
     *
     * @param position position
     */
    fun selectPage(position: Int) {
        // Positions outside 0..count-1 are ignored. Example: with 4 pages, position 4 returns
        // before moving. Tracking happens only after a real page change.
        if (position < 0) return

        //跳转前判断viewpager数据是否有效
        val pagerAdapter = viewPager?.adapter
        if ((pagerAdapter?.count ?: 0) <= position) return
        // 跳转
        viewPager?.currentItem = position

        presenter.trackNavClick(position)
    }




    /**
     * Looks up the page fragment by pager id and position. A FragmentCircleChild decides
     * visibility from its own content. Any other page is visible only at position 1, and its
     * scroll offset is reset to 0. Badges are shown with 0 on each selection.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            val fragment: Fragment? = getFragmentAt(position)
            if (fragment is FragmentCircleChild) {
                presenter.setVisible(fragment.hasContent())
                fragment.updateHeaderFromAdapter()
            } else {
                presenter.setVisible(position == 1)
                presenter.updateScrollOffset(presenter.isVisible(), 0, 0)
            }
            BadgeDialog.showBadges(mContext, 0)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * 绑定标签栏的点击/ 选中状态监听,
     * 同时根据最长宽度设置每个标签的尺寸。
     * @param list  标签数据集合
     */
    private fun bindTabListener(list: List<TitleUrlPair>, tabResources: DpSizedView) {
        // Every tab view gets the widest label's width, so all tabs have the same size.
        val maxTabWidth = tabResources.widestLabelWidth(list)
        populateTabs(tabResources ,tabLayout, list, maxTabWidth)
        // 绑定监听事件
        tabLayout?.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                TabStyler.setTabSelected(mContext, tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabStyler.setTabSelected(mContext, tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun scrollTabIntoView(pager: ViewPager, position: Int) {
        // Out-of-range positions and tabs without a custom view are skipped. The page change and
        // the click are posted to the tab's parent and run together on its next frame.
        if (position < 0 || (pager.adapter?.count ?: 0) <= position) return
        val tab = getTabView(position) ?: return
        val tabParent = tab.parent
        if (tabParent is View) {
            val v = tabParent as View
            v.post {
                pager.currentItem = position
                v.performClick()
            }
        }
    }

    /**
     * Goes to each type-one tab and returns as soon as a matching tab is already the current page.
     */
    fun scrollToHighlighted() {
        val list = getTabItems() ?: return
        for (i in list.indices) {
            val tab = list[i]
            if (presenter.isTypeOne(tab)) {
                // 书圈位置
                val pager = viewPager
                if (pager != null) {
                    //判断是否是当前位置
                    if (isPageCurrent(pager = pager, location = i)) return
                    // 滚动到标题位置
                    scrollTabIntoView(pager = pager, position = i)
                }
            }
        }
    }

    private fun notifyCurrentChild() {
        // Does nothing until pages exist. Otherwise it refreshes the current child, stores the
        // current time as the circle click time and posts a CancelEvent.
        if ((circleAdapter?.count ?: 0) <= 0) return
        val childView = circleAdapter?.currentFragment ?: return
        childView.lazyRefresh()
        // 重置书圈点赞评论的时间
        AppPrefs.setCircleClickMsgTime(System.currentTimeMillis())
        //设置红点
        EventBus.getDefault().post(CancelEvent())
    }

    /**
     * 滚动到发现对应的 Tab
     */
    fun scrollToDiscovered() {
        // Same search as scrollToHighlighted, but it matches tabs the presenter marks as type two.
        val list = getTabItems() ?: return
        for (i in list.indices) {
            val tabItem = list[i]
            if (presenter.isTypeTwo(tabItem)) {
                val pager = viewPager
                if (pager != null) {
                    //判断是否是当前位置
                    if (isPageCurrent(pager = pager, location = i)) return
                    scrollTabIntoView(pager = pager, position = i)
                }
            }
        }
    }

    private fun adjustTopMargin() {
        // The base offset is top margin + top padding + layout height. Example: status bar 24px,
        // padding 0, height 48 gives 72. Below API 23, and for params without margins, the margin
        // is left out.
        val titleBar = titleBar ?: return
        val params = titleBar.layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val h = presenter.getCircleResources().getStatusBarHeight()
            if (params is ViewGroup.MarginLayoutParams) {
                val mlp = params
                val margin = mlp.topMargin
                if (margin != h) {
                    mlp.topMargin = h
                    titleBar.layoutParams = params
                    presenter.setBaseOffset(h + titleBar.paddingTop + params.height)
                } else {
                    presenter.setBaseOffset(margin + titleBar.paddingTop + params.height)
                }
            } else {
                presenter.setBaseOffset(titleBar.paddingTop + (params?.height ?: 0))
            }
        } else {
            presenter.setBaseOffset(titleBar.paddingTop + (params?.height ?: 0))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToDiscover(event: SilentEvent?) {
        // Waits until the fragment has been both visible and view-created, because before that the
        // pager may have no pages.
        if (shouldSkipLoad()) {
            return
        }

        scrollToDiscovered()
    }

    private fun shouldSkipLoad(): Boolean = isNotResumed || isFirstLoadPending

    override fun onVisibleRefresh() {
        // Each guard returns early. The child is refreshed only when the fragment is attached,
        // visible, view-created, has been shown and has at least one page.
        if (!isAdded) {
            return
        }
        if (activity == null) {
            return
        }
        if (!userVisibleHint) {
            return
        }
        if (!viewCreated) {
            return
        }
        if (!resumed) {
            return
        }

        if ((circleAdapter?.count ?: 0) <= 0) return
        val childView = circleAdapter?.currentFragment ?: return
        childView.onVisibleRefresh()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        // 点击搜索
        if (v.id == R.id.ib_search) {
            // 防止快速重复点击
            if (ClickUtils.isFastClick()) {
                return
            }
            presenter.openSearch()
        }
    }

    private fun bindClickListeners() {
        searchIcon?.setOnClickListener(this)
    }

    /**
     * 获取TabView
     *
     * @param index 位置
     * @return view
     */
    private fun getTabView(index: Int): View? {
        // Returns null for an out-of-range index or a tab without a custom view.
        if (index < 0 || index >= (tabLayout?.getTabCount() ?: 0)) return null
        return tabLayout?.getTabAt(index)?.customView
    }


    private fun getFragmentAt(position: Int): Fragment? {
        val pager = viewPager ?: return null
        // The page's item id is the position converted to Long.
        return findChildFragment(
            pager.id,
            position.toLong()
        )
    }

    private fun getTabItems(): List<TitleUrlPair>? {
        val items = circleAdapter?.circleList
        // An empty list is returned as null, so the scroll helpers stop early.
        return if (items != null && items.size > 0) items else null
    }



    private fun applyFirstSelectedTransform(list: List<TitleUrlPair>, scp: ScaleSizePageTransformer) {
        // Enlarges only the first tab flagged as the second tab, then returns.
        if (list.size <= 0) return
        for (i in 0 until list.size) {
            val tabItem = list[i]
            if (presenter.isSecondTab(tabItem)) {
                val target = getTabView(i)
                TabStyler
                    .enlargeTab(target, i, scp)
                return
            }
        }
    }

    private fun configureTabIndicator() {
        val layout = tabLayout ?: return
        // Removes the indicator drawable and keeps its height at 1.
        layout.setSelectedTabIndicator(null)
        layout.setSelectedTabIndicatorHeight(1)
    }

    private fun populateTabs(
        tabResources: DpSizedView,
        layout: TabLayout?,
        list: List<TitleUrlPair>,
        maxTabWidth: Int
    ) {
        // Iterates over the TabLayout's own tab count rather than list.size. The presenter's
        // getTabAt maps each index to its list item.
        val l = layout ?: return
        val tabPadding = tabResources.resolveSpacing(true)
        val defaultPadding = tabResources.resolveSpacing(false)

        val total = l.tabCount
        if (total <= 0) return

        for (i in 0 until total) {
            val circleTabItem = presenter.getTabAt(list, i)
            val tab = l.getTabAt(i) ?: continue

            val isSecondTab = presenter.isSecondTab(circleTabItem)
            // Flagged second tabs use the spacing from resolveSpacing(true), and all other tabs
            // use resolveSpacing(false).
            val padding = if (isSecondTab) tabPadding else defaultPadding
            val textAppearance = presenter.getTabName(circleTabItem)
            // The 16 is passed through dimenToDp before it becomes the tab view's end margin.
            val defaultMarginEnd = tabResources.dimenToDp(mContext, 16)

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }

            val tabView = TabStyler.createTabItemView(mContext, maxTabWidth, padding, textAppearance, defaultMarginEnd)
            tabView.layoutParams = layoutParams

            tab.customView = tabView
            bindTabTag(tabView, i)

            if (isSecondTab) {
                // measure(0, 0) measures the flagged tab with unspecified size specs, so it has
                // measured dimensions before the first layout pass.
                tabView.measure(0, 0)
            }
        }
    }

    private fun bindTabTag(tabView: View, position: Int) {
        // The tag stores the tab index, which tabClickListener reads back.
        tabView.tag = position
        tabView.setOnClickListener(tabClickListener)
    }

    /**
     * A tag that isn't set does nothing. Otherwise selectPage does the range check, so a stale
     * index is ignored.
     */
    private val tabClickListener = View.OnClickListener { v ->
        val position = v.tag as Int?
        position?.let { selectPage(it) }
    }
}
