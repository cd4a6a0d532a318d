/*
 * Hosts a ViewPager of a shelf page and a history page (only the shelf page in teenager mode),
 * linked to a tab layout and topped by a header row of icons that fades as the pager scrolls.
 * onCreateView binds and sizes the views, then registers with ShelfPresenter and requests sort
 * options. showSortOptions then builds the adapter, tabs, transformer and listeners. Visibility
 * changes and onPause/onResume are forwarded to the child at the pager's current index through
 * ShelfActionListener. The back and plus icons route to the presenter for search and the shelf
 * menu.
 */
package com.telsavo.reader.ui.shelf.vote.shelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.unicode.Logger
import app.reader.shelf.BookCoverLoader
import shelf.sort.DefaultShelfSortProvider
import shelf.sort.ShelfActionListener
import shelf.sort.ShelfPresenter
import shelf.sort.ShelfSortView
import app.teenager.TeenagerManager
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.StringUtils
import app.util4.TabStyler
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.shelf.history.FragmentHistory
import com.telsavo.reader.ui.shelf.home.FragmentShelf
import com.telsavo.reader.ui.store.ScaleSizePageTransformer
import com.google.android.material.tabs.TabLayout

class FragmentHome : BaseSlidingFragment(), ShelfSortView,
    View.OnClickListener {

    private var tabLayout: com.telsavo.reader.view.tablayout.TabLayout? = null
    private var viewPager: ViewPager? = null
    private var ivBack: ImageView? = null
    private var ivPlus: ImageView? = null
    private var rlTab: RelativeLayout? = null
    private var ivTab1: ImageView? = null
    private var ivTab2: ImageView? = null
    private var ivTab3: ImageView? = null
    private var ivTab4: ImageView? = null
    /**
     * Attached with setView in onCreateView and detached with clearView in onDestroy.
     */
    private val presenter = ShelfPresenter(DefaultShelfSortProvider())
    /**
     * Page instances in pager order. The adapter and the pause/resume helpers index this same
     * list, so an index here is a pager position. Both assignments put FragmentShelf at index 0,
     * and onClick relies on that.
     */
    private var fragments: List<Fragment> = listOf(FragmentShelf(), FragmentHistory())
    private var animHelper: BookCoverLoader? = null
    /**
     * Only onVisibleToUser and onInvisibleToUser set this. onPause and onResume forward to the
     * child only while this page is the user's page (userVisible), so a hidden home never resumes its child.
     */
    private var visible: Boolean = false

    companion object {
        /**
         * Lives in the companion, so the fragment is passed in explicitly; it hands the home's tab
         * at index 0 and the transformer to TabStyler.enlargeTabAt.
         */
        private fun applyPageTransform(home: FragmentHome,
                                       transformer: ScaleSizePageTransformer) {
            TabStyler.enlargeTabAt(
                home.tabLayout, 0,
                transformer
            )
        }
    }

    override fun loadData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = createBaseView(
            R.layout.fragment_home, 3, container, true,
            R.color.bg_white_01
        )
        bindViews(rootView)
        // Must be swapped before the presenter is asked for sort options, because setupTabs builds
        // the adapter from whatever this field holds at that point.
        if (TeenagerManager.isTeenagerMode())
            this.fragments = listOf(FragmentShelf())
        presenter.setView(this)
        presenter.loadSortOptions()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    override fun onPause() {
        super.onPause()
        pauseChildIfVisible()
    }

    override fun onResume() {
        super.onResume()
        resumeChildIfVisible()
    }

    private fun pauseChildIfVisible() {
        if (userVisible)
            pauseCurrentChild()
    }

    private fun resumeChildIfVisible() {
        if (userVisible)
            resumeCurrentChild()
    }

    /**
     * These base-class hooks forward straight to the current child with no userVisible check,
     * unlike onPause/onResume.
     */
    public override fun onVisibleToUser() {
        super.onVisibleToUser()
        visible = true
        resumeCurrentChild()
        Logger.logError("外层homeFragment可见了")
    }

    public override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        visible = false
        pauseCurrentChild()
        Logger.logError("外层homeFragment不可见了")
    }

    /**
     * Takes a page index as text. Null selects page 0 and "1" selects the second page. A
     * non-numeric value throws NumberFormatException, which is caught and printed, and the page
     * stays unchanged.
     */
    fun setCurrentTab(value: String?) {
        try {
            var index = 0
            if (value != null) index = value.toInt()
            viewPager?.currentItem = index
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showSortOptions(list: List<SortOption>) {
        setupTabs(list)
    }

    fun setupTabs(result: List<SortOption>) {
        val adapter = HomeFragmentAdapter(
            childFragmentManager, fragments
        )
        // The limit equals the page count (2, or 1 in teenager mode), so every page stays created
        // while swiping.
        viewPager?.setOffscreenPageLimit(adapter.count)
        viewPager?.adapter = adapter

        // 确保viewpager和tab是关联起来的
        tabLayout?.setupWithViewPager(viewPager)

        //设置自定义ViewPager切换动画
        val transformer = ScaleSizePageTransformer(
            tabLayout, true, 1.125f
        )
        viewPager?.setPageTransformer(false, transformer)

        //设置当前显示ViewPager.显示第一页
        viewPager?.currentItem = 0

        val tabStyler = TabStyler
        tabStyler.applyTabStyles(
            mContext, result, tabLayout, 0,
            tabStyler.getTabWidthForOptions(mContext, result)
        )

        // 设置tab的监听事件
        setTabListener()

        //设置ViewPager滑动监听事件
        addPageListener()

        // ViewPager布局完毕后,设置自定义动画特效
        tabLayout?.post(Runnable {
            applyPageTransform(
                this,
                transformer
            )
        })
        //默认选中第一个
        val first = tabLayout?.getTabAt(
            0
        )
        // The tab listener was registered after page 0 was set, so the first tab gets its selected
        // style here directly.
        if (first != null)
            tabStyler.setTabSelected(mContext, first, true)
    }

    private fun bindViews(view: View?) {
        tabLayout = view?.findViewById(R.id.s_tablayout)
        viewPager = view?.findViewById(R.id.vp_store_content)
        ivBack = view?.findViewById(R.id.iv_back)
        ivPlus = view?.findViewById(R.id.iv_plus)
        rlTab = view?.findViewById(R.id.rl_tab)
        ivTab1 = view?.findViewById(R.id.iv_tab1)
        ivTab2 = view?.findViewById(R.id.iv_tab2)
        ivTab3 = view?.findViewById(R.id.iv_tab3)
        ivTab4 = view?.findViewById(R.id.iv_tab4)
        adjustTabTopMargin(tabLayout)
        adjustHeaderPadding(view)
        initIndicator()

        ivBack?.setOnClickListener(this)
        ivPlus?.setOnClickListener(this)
    }

    /**
     * Sets the header row height to the tab width plus default spacing on each side, then
     * vertically centres the back and plus icons in it. Example: width 40 and spacing 8 give 56;
     * an icon 24 high with 4 top and 4 bottom padding measures 32, so its top margin is round(24 /
     * 2) = 12. It stops without changes for a null view, a non-positive width, a missing or
     * non-RelativeLayout rl_tab, or unbound icons.
     */
    private fun adjustHeaderPadding(view: View?) {
        if (view == null)
            return
        val tabStyler = TabStyler
        var baseSize = tabStyler.computeTabWidth(mContext)
        if (baseSize <= 0)
            return
        val padding = tabStyler.getDefaultTabSpacing(mContext)
        baseSize = baseSize + padding * 2

        val any = view.findViewById<View>(R.id.rl_tab) ?: return
        if (any !is RelativeLayout)
            return

        val backIcon = ivBack
        val plusIcon = ivPlus
        if (backIcon != null && plusIcon != null) {
            val headerParams = any.layoutParams
            if (headerParams != null) {
                headerParams.height = baseSize
                any.layoutParams = headerParams
            }
            applyIconOffset(backIcon, calcIconOffset(backIcon, baseSize))
            applyIconOffset(plusIcon, calcIconOffset(plusIcon, baseSize))
        }
    }

    private fun applyIconOffset(icon: View, offset: Int) {
        val param = icon.layoutParams
        if (offset < 0 || param !is RelativeLayout.LayoutParams)
            return
        param.topMargin = offset
        icon.layoutParams = param
    }

    /**
     * Returns -1, which applyIconOffset treats as no change, when the icon is not in a
     * RelativeLayout or is taller than the target.
     */
    private fun calcIconOffset(icon: View, targetHeight: Int): Int {
        val param = icon.layoutParams
        if (param !is RelativeLayout.LayoutParams)
            return -1
        val newHeight = param.height + icon.paddingTop + icon.paddingBottom
        if (newHeight > targetHeight)
            return -1
        return StringUtils.round((targetHeight * 1.0f - newHeight) / 2)
    }

    // 添加页面切换事件
    private fun addPageListener() {
        viewPager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position is the left page of the scroll, so 1 means the second page fills the
                // screen and the header row is hidden. Between pages 0 and 1, positionOffset runs
                // from 0 to 1. At 0.25, ivTab2 has alpha 0.25 while rlTab, ivTab3 and ivTab4 have
                // 0.75, so ivTab2 fades in as the others fade out.
                if (position == 1) {
                    rlTab?.visibility = View.INVISIBLE
                } else {
                    ivTab1?.visibility = View.VISIBLE
                    rlTab?.visibility = View.VISIBLE
                    ivTab2?.alpha = positionOffset
                    rlTab?.alpha = 1 - positionOffset
                    ivTab3?.alpha = 1 - positionOffset
                    ivTab4?.alpha = 1 - positionOffset
                    // Runs after the VISIBLE above, so in teenager mode the header row never
                    // appears.
                    if (TeenagerManager.isTeenagerMode())
                        rlTab?.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    private fun adjustTabTopMargin(titleBar: TabLayout?) {
        if (titleBar != null) {
            // The cast requires MarginLayoutParams; the top margin pushes the tabs below the
            // status bar.
            val params =
                titleBar.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin =
                DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp)
            titleBar.layoutParams = params
        }
    }

    // 添加tab切换事件
    private fun setTabListener() {
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabStyler
                    .setTabSelected(mContext, tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                TabStyler
                    .setTabSelected(mContext, tab, true)
            }

        })
    }

    private fun initIndicator() {
        animHelper = BookCoverLoader()
        animHelper?.loadCover(ivTab1)
    }

    /**
     * Returns the prebuilt fragments instead of creating new ones, so positions must stay below
     * the list size.
     */
    private class HomeFragmentAdapter(
        fragmentManager: FragmentManager,
        private val list: List<Fragment>
    ) :
        FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }
    }

    // 通知当前子页面暂停
    private fun pauseCurrentChild() {
        val vp = this.viewPager
        if (vp == null)
            return
        val pageIndex = vp.currentItem
        if (pageIndex < this.fragments.size) {
            val child = this.fragments[pageIndex]
            if (child is ShelfActionListener)
                child.onBookShelfEdit()
        }
    }

    // 通知当前子页面恢复
    private fun resumeCurrentChild() {
        val vp = this.viewPager
        if (vp == null)
            return
        val pageIndex = vp.currentItem
        if (pageIndex < this.fragments.size) {
            val child = this.fragments[pageIndex]
            if (child is ShelfActionListener)
                child.onBookShelfRefresh()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v != null) {
            if (v.id == R.id.iv_back) {
                this.presenter.openSearch(mContext)
            } else if (v.id == R.id.iv_plus) {
                val activity = this.activity
                if (activity != null) {
                    val page = this.fragments[0]
                    this.presenter.showShelfMenu(activity, page as FragmentShelf)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
