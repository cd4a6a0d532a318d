/*
 * Hosts two VipBookFragment pages, created with 0 and 1, in a ViewPager tied to a TabLayout. The
 * tab titles come from two SortOption entries in the same order. onCreate must run bindViews
 * first, because every later step reads the views. initData must run before initViewPager, which
 * builds the pager from fragments and sortOptions. A tab listener swaps text colours, the back
 * button is pushed below the status bar, and onResume asks the visible page to refresh its list.
 */
package com.telsavo.reader.ui.zonghengvip.books

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.openadsdk.adhost.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.zonghengvip.books.fragment.VipBookFragment
import com.google.android.material.tabs.TabLayout
import com.telsavo.reader.utils.DeviceUtils
import app.util4.ClickUtils
import com.telsavo.reader.utils.ColorUtils
import app.util4.StatusBarUtils
import app.util4.TabStyler
import app.util4.TabStyler2

/**
 * VIP专区，书籍选择
 */
class ZHVipBookActivity : BaseActivity(){

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var backButton: ImageView? = null
    private var fragments: List<Fragment>? = null
    private var sortOptions: List<SortOption>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_zhvip_book, 9, false)
        bindViews()
        initData()
        initViewPager()
        // Runs after bindViews because it adjusts backButton's layout params.
        applyStatusBarMargin()
        StatusBarUtils.setStatusBarLightMode(this, false)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the visible page on every return; on first show its view does not exist yet
        // and the page's own first load runs. When viewPager is null it falls back to page 0.
        if (fragments != null) {
            val fragment = fragments!![viewPager?.currentItem ?: 0]
            if (fragment.view != null) (fragment as? VipBookFragment)?.refreshList()
        }
    }

    private fun initViewPager() {
        if (fragments != null) {
            val adapter = HomeFragmentAdapter(supportFragmentManager, fragments!!)
            //设置缓存页面数量
            viewPager?.apply {
                // Setting the limit to the page count (2) keeps both pages alive, so switching
                // tabs never destroys a page's view and onResume can refresh it.
                offscreenPageLimit = adapter.count
                setAdapter(adapter)
            }
            //绑定ViewPager
            tabLayout?.setupWithViewPager(viewPager)
            // Page 0 is selected explicitly so that it matches the selected index 0 passed to
            // TabStyler2 below.
            viewPager?.currentItem = 0
            //更改tab title的颜色
            addTabListener()
        }
        //设置TABTITLE颜色
        if (sortOptions != null)
            TabStyler2.applyTabStyle(context, sortOptions!!, tabLayout, 0)
    }

    //初始化页面需要的数据
    private fun initData() {
        // The list order is the tab order: index 0 pairs with "男频" and index 1 with "女频".
        fragments = mutableListOf(
            VipBookFragment.newInstance(0),
            VipBookFragment.newInstance(1))
        sortOptions = listOf(SortOption("男频", ""),
            SortOption("女频", ""))
    }

    private fun addTabListener() {
        // Only selected and unselected events recolour a tab. Tapping the current tab again does
        // nothing.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabColor(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabColor(tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun updateTabColor(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view, or whose custom view is not a TextView, are left unchanged.
        val customView = tab.customView ?: return
        if (customView is TextView) {
            val color = TabStyler.getTabTextColor(context, selected)
            val colorInt = color?.toInt()
            // The colour from TabStyler only acts as a gate here. When it is present, the text
            // becomes white if selected and color_fffafafa otherwise.
            if (colorInt != null) {
                val pressedColor = ColorUtils.getColor(if (selected) R.color.white else R.color.color_fffafafa)
                customView.setTextColor(pressedColor)
            }
        }
    }

    private fun bindViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        //返回按钮
        backButton = findViewById(R.id.iv_back)
        backButton?.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun applyStatusBarMargin() {
        val mMarginTop = DeviceUtils.getStatusBarHeight(TelsaVoApp.mApp);
        // The top margin equals the status bar height. For example, a 72px status bar gives the
        // back button a 72px top margin.
        val layoutParams = backButton?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = mMarginTop
        backButton?.layoutParams = layoutParams
    }

    /**
     * Returns the prebuilt fragments by index instead of creating new ones, so position 0 is
     * always the first VipBookFragment in the list.
     */
    class HomeFragmentAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        // A tap within ClickUtils' fast-click window is still tracked, but it does not close the
        // screen.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
