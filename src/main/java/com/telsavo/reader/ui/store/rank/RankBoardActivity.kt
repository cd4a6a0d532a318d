/*
 * Hosts the ranking screen: a TabLayout over a ViewPager of ranking fragments, a back button and a
 * male/female toggle. startActivity packs the launch parameters into the Intent, and onCreate
 * binds RankPresenter to this view and hands it that Intent. The presenter reports back through
 * setGender and showSortOptions, which build the fragments and restore the tab saved per gender in
 * the shared RankBoardState. The gender toggle clears RankBoardState.rankFilter, flips the gender
 * and reloads the options, and tapping the empty view resets the presenter and replays the Intent.
 * Lifecycle and page-change hooks forward exposure tracking calls to the fragment currently shown.
 */
package com.telsavo.reader.ui.store.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.store.rank.content.RankModelImpl
import app.store.rank.content.RankPresenter
import app.store.rank.content.RankSortView
import app.util4.ActivityNavigator2
import app.util4.CategoryTracker
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RankBoardState
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.store.category.CategoryViewPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * 排行榜主页
 */
class RankBoardActivity: BaseActivity(), RankSortView, View.OnClickListener {

    /**
     * A named companion, so callers write RankBoardActivity.startActivity(...). filterId and type
     * may be null and are stored as null extras.
     */
    companion object RankBoardLauncher {
        /**
         * 进入排行榜页面
         * @param context
         * @param gender 性别
         * @param rankMarkId 榜单mark id
         * @param rankMarkType 榜单mark type
         * @param rankType 榜单类型
         * @param filterId 筛选id
         * @param type 类型
         */
        fun startActivity(
            context: Context,
            gender: String, rankMarkId: String, rankMarkType: String,
            rankType: String, filterId: String?, type: String?) {
            // These keys are read back only through rankPresenter.handleIntent, which receives
            // this Intent both on creation and on reload.
            val intent = Intent(context, RankBoardActivity::class.java).also {
                it.putExtra("gender", gender)
                it.putExtra("rankMarkId", rankMarkId)
                it.putExtra("rankMarkType", rankMarkType)
                it.putExtra("rankType", rankType)
                it.putExtra("filterId", filterId)
                it.putExtra("type", type)
            }
            // The launch goes through ActivityNavigator2 rather than calling context.startActivity
            // directly.
            ActivityNavigator2.startActivity(context, intent)
        }
    }

    // 状态栏视图
    private lateinit var viewStatus: View
    // 返回按钮
    private lateinit var ivRankBoardBack: ImageView
    // 性别切换按钮
    private lateinit var ivFlagChange: ImageView
    // tab切换控件的tab菜单
    private lateinit var tabRankBoard: TabLayout
    // tab切换控件的内容菜单
    private lateinit var vpRankBoard: ViewPager
    // tab内容适配器
    private lateinit var pageAdapter: CategoryViewPagerAdapter

    // 排行榜业务处理
    private val rankPresenter = RankPresenter(RankModelImpl())

    /**
     * A reload happens only for the empty view and only when the 400 ms click check passes. Any
     * other click, including a throttled one, is just tracked.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null && v.id == R.id.empty_tv
            && ClickUtils.isValidClick(v.id, 400)) {
            // 点击重新加载
            rankPresenter.resetRankState(false)
            // The original launch Intent is replayed after the reset, so the reload uses the same
            // gender, mark and filter extras.
            rankPresenter.handleIntent(context, intent)
        }

        // 埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Order matters here. initViews must run before loadRankBoard, because showSortOptions touches
     * the lateinit pageAdapter, tabRankBoard and vpRankBoard. setView must also come first so that
     * presenter callbacks have a view to reach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_rank_board, 9, false)

        // 绑定view和presenter
        rankPresenter.setView(this)
        // 初始化View
        initViews()
        // 开始加载数据
        loadRankBoard()
        // 绑定监听器
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter state is reset with true here, unlike the reload path, which passes false.
        rankPresenter.resetRankState(true)
    }

    override fun dismissLoading() {
        super.dismissLoading()
    }

    override fun hideContent() {
        super.hideContent()
    }

    override fun showErrorLayout() {
        super.showErrorLayout()
        // Pushes the error footer down by the status bar height plus 54 scaled by app density, so
        // it sits below the top bar.
        findFooterLayout().setPadding(
            0,
            ScreenUtils.getStatusBarHeight() + DisplayUtils.scaleIntByAppDensity(54),
            0, 0
        )
    }

    /**
     * 设置排行榜性别类型
     */
    override fun setGender(gender: Int) {
        // 0 shows the male icon and 1 the female one; any other value leaves the icon unchanged.
        when (gender) {
            0 -> {
                setFlagImage(R.drawable.kj_male_rank)
            }
            1 -> {
                setFlagImage(R.drawable.kj_female_rank)
            }
        }
    }

    /**
     * 展示排行榜数据
     */
    override fun showSortOptions(tabList: List<SortOption>) {
        // 取缓存
        rankPresenter.restoreSelectedTab(tabList)
        // 创建所有碎片
        val fragments = rankPresenter.createFragments(tabList)
        // Fragments are handed to the adapter before it is attached to the ViewPager.
        pageAdapter.setFragments(fragments)

        // setupWithViewPager runs before the adapter is set, and TabLayout then builds its tabs
        // when the adapter arrives on the next line.
        tabRankBoard.setupWithViewPager(vpRankBoard)
        // Keeps two pages on each side of the current one alive.
        vpRankBoard.offscreenPageLimit = 2
        vpRankBoard.adapter = pageAdapter
        // The restored position is kept separately for each gender in RankBoardState.
        val currentTabPosition =
            RankBoardState.getCurrentTabPosition(rankPresenter.getGender())
        vpRankBoard.currentItem = currentTabPosition

        // 注册页面切换事件
        registerPageListener()

        // The current page is passed so that CategoryTracker can style the selected tab.
        CategoryTracker.setupTabs(context, tabList, tabRankBoard, vpRankBoard.currentItem)
    }

    /**
     * 当前展示的碎片
     */
    fun getCurrentFragment(): RankBoardFragment? {
        // Before any options load, the adapter count is 0, so index 0 fails the check and null is
        // returned.
        val index = vpRankBoard.currentItem
        if (index < pageAdapter.count) {
            // instantiateItem is used to fetch the fragment for that position, and results other
            // than RankBoardFragment give null.
            val fragment = pageAdapter.instantiateItem(vpRankBoard, vpRankBoard.currentItem)
            if (fragment is RankBoardFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * 加载页面数据
     */
    fun loadRankBoard() {
        // The Intent's extras drive which gender and board the presenter loads.
        rankPresenter.handleIntent(context, intent)
    }

    /**
     * 初始化页面View
     */
    private fun initViews() {
        // 状态栏视图
        viewStatus = findViewById(R.id.view_status)

        // 页面里view
        ivRankBoardBack = findViewById(R.id.iv_rank_back)
        ivFlagChange = findViewById(R.id.iv_flag_change)
        tabRankBoard = findViewById(R.id.tab_rank_board)
        vpRankBoard = findViewById(R.id.vp_rank_board)

        //状态栏
        CategoryTracker.applyTopInset(viewStatus)

        //适配器
        pageAdapter = CategoryViewPagerAdapter(supportFragmentManager, ArrayList())
    }

    /**
     * 设置切换按钮的性别标志
     */
    private fun setFlagImage(resId: Int) {
        ivFlagChange.setImageDrawable(ClickUtils.getDrawable(this, resId))
    }

    private fun bindListeners() {
        // 返回键
        ivRankBoardBack.setOnClickListener {
            finish()

            // 埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 切换性别按钮
        ivFlagChange.setOnClickListener{
            // Rapid taps within 400 ms are ignored, but they are still tracked below.
            if (ClickUtils.isValidClick(it.id, 400)) {
                //重置筛选头部
                RankBoardState.rankFilter = null

                val gender = rankPresenter.getGender()
                // Flips 0 to 1 and shows the female icon, or 1 to 0 and shows the male icon. Any
                // other value is kept and the icon is left as is.
                val newGender = when (gender) {
                    0 -> {
                        setFlagImage(R.drawable.kj_female_rank)
                        1
                    }
                    1 -> {
                        setFlagImage(R.drawable.kj_male_rank)
                        0
                    }
                    else -> rankPresenter.getGender()
                }
                rankPresenter.setGender(newGender)
                // The options are reloaded for the new gender after the filter header has been
                // cleared above.
                rankPresenter.loadSortOptions()
            }

            // 埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 监听tab切换
        tabRankBoard.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            // Selected tabs get the selected text style and unselected ones revert, and
            // reselecting a tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    CategoryTracker.setTabTextStyle(context, tab, true)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    CategoryTracker.setTabTextStyle(context, tab, false)
                }
            }
        })
    }

    /**
     * This lets the first onResume after creation skip the fragment call below.
     */
    private var firstResume = true

    /**
     * The current fragment is told on every pause; it is null until tabs have loaded.
     */
    override fun onPause() {
        super.onPause()
        // 取消当前缓存的碎片暴光
        getCurrentFragment()?.trackExposure()

    }

    override fun onResume() {
        super.onResume()
        // Only resumes after the first one, for example returning from another screen, forward the
        // call to the current fragment.
        if (!firstResume) {
            // 触发当前缓存的碎片暴光
            getCurrentFragment()?.pauseTracking()
        }
        firstResume = false
    }

    /**
     * 需要监听页面切换
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Stores the new position in the presenter, then calls the fragment's onResume and
        // pauseTracking directly, since a page switch does not pass through the activity
        // lifecycle.
        override fun onPageSelected(position: Int) {
            val fragment = pageAdapter.instantiateItem(vpRankBoard, position)
            if (fragment is RankBoardFragment) {
                // 缓存选中的tab
                rankPresenter.selectTab(position)
                // 恢复暴光监听
                fragment.onResume()
                // 立即触发暴光监听
                fragment.pauseTracking()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private fun registerPageListener() {
        // showSortOptions can run more than once, for example after a gender switch or a reload.
        // This gate decides whether another copy of the listener is added.
        if (CategoryTracker.claimFirstRun()) {
            vpRankBoard.addOnPageChangeListener(pageChangeListener)
        }
    }
}
