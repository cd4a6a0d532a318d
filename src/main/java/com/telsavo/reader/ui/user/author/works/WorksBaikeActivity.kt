/*
 * Hosts a pager of fragments supplied by WorksBaikePresenter. The presenter reads the launch
 * intent and calls setupPages with titles, fragments and a start index, or calls showEmpty. With
 * more than one title, a TabLayout is bound to the ViewPager and styled through ZHMoveTabLayout,
 * which follows page scrolling; with a single title only a plain title text shows. The status bar
 * area is colored and padded, the pager is offset below it, and immersive system UI flags are
 * applied. Those flags are reapplied on resume for Oppo devices in immersive mode.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util4.AppPrefs
import app.util4.ActivityNavigator2
import app.util4.ColorDrawableUtils
import device.info.DeviceInfo
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter
import com.telsavo.reader.view.ZHMoveTabLayout
import role.card.presenter.RoleTabView
import role.card.presenter.WorksBaikeEmptyModel
import role.card.presenter.WorksBaikePresenter

class WorksBaikeActivity : BaseActivity(), RoleTabView {
    private var statusBarView: View? = null
    private var backView: View? = null
    private var moveTabLayout: ZHMoveTabLayout? = null
    private var titleText: TextView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * Sizes in dp or sp units; they are turned into pixels by DisplayUtils or toDp when the tabs
     * are styled.
     */
    private val edgeMarginDp = 20
    private val tabTextSizeSp = 18
    private val indicatorMarginDp = 11
    private val tabHeightDp = 60

    private val presenter = WorksBaikePresenter(WorksBaikeEmptyModel())

    override val context: Context?
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_baike, 9, true)
        setTitleRes(R.layout.works_auth_baike)
        addTitleButtonWithText(R.drawable.icon_close, getString(R.string.close), "", null, null)
        applyStatusBarStyle()
        // Must run before the steps below, because those steps read the view fields and silently
        // skip any that are still null.
        bindViews()
        bindBackClick()
        applyTopPadding()
        // The presenter is attached after the views are bound, so a setupPages callback finds the
        // pager and tab views in place.
        initPresenter()
        initExtra()
    }

    override fun onResume() {
        super.onResume()
        refreshStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    /**
     * Only the back view is handled; clicks with any other id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_view_id -> {
                finish()
            }
        }
    }

    override fun setupPages(titles: Array<String>, fragments: List<Fragment>, initIndex: Int) {
        initTabs(titles, fragments, initIndex)
    }

    override fun showEmpty() {
        showRetry2()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView ?: return
            decorView.systemUiVisibility = if (!AppPrefs.isAppDayNightMode()) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

    private fun refreshStatusBar() {
        if (shouldUseImmersive()) {
            applyStatusBarStyle()
        }
    }

    /**
     * Both conditions are needed, so other devices keep the flags from onCreate without reapplying
     * them.
     */
    private fun shouldUseImmersive(): Boolean {
        return DeviceInfo.isOppo() && ScreenUtils.isImmersiveMode(this)
    }

    private fun bindBackClick() {
        backView?.setOnClickListener(this)
    }

    /**
     * Measuring with UNSPECIFIED fills in measuredHeight before layout, and getStatusBarHeight
     * falls back to it. The pager is then pushed down by that height, using a top margin when its
     * layout params support margins and top padding otherwise.
     */
    private fun applyTopPadding() {
        val bgColor = ColorDrawableUtils.getColorFromContext(this, R.color.C1)
        statusBarView?.setBackgroundColor(bgColor)
        findViewById<View>(R.id.titleBar)?.setBackgroundColor(bgColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarView?.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        }
        statusBarView?.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val layoutParams = viewPager?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0)
            viewPager?.layoutParams = layoutParams
        } else {
            viewPager?.setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }

    private fun initTabs(titles: Array<String>, fragments: List<Fragment>, initFocusOnBaike: Int) {
        refreshStatusBar()
        // On Oppo, pager setup is posted to run after the pager's pending layout; on other devices
        // it runs immediately.
        if (DeviceInfo.isOppo()) {
            viewPager?.post {
                setupPager(titles, fragments, initFocusOnBaike)
            }
        } else {
            setupPager(titles, fragments, initFocusOnBaike)
        }
    }

    private fun setupPager(titles: Array<String>, fragments: List<Fragment>, initFocusOnBaike: Int) {
        val tabAdapter = MyPagerAdapter(supportFragmentManager, fragments)
        tabAdapter.titles = titles
        viewPager?.adapter = tabAdapter
        // Keeps every page alive, so switching tabs never recreates a fragment.
        viewPager?.offscreenPageLimit = fragments.size
        // showTitleOnly reads titles[0], so the presenter must supply at least one title.
        if (titles.size > 1) {
            setupTabLayout(titles, initFocusOnBaike, tabAdapter)
        } else {
            showTitleOnly(titles)
        }

    }

    private fun setupTabLayout(titles: Array<String>, initFocusOnBaike: Int, tabAdapter: MyPagerAdapter) {
        // Without a TabLayout no tabs, styling or scroll listener are set up.
        val layout = tabLayout ?: return
        layout.setupWithViewPager(viewPager)
        switchTabVisibility(false)
        moveTabLayout?.setupTabs(layout, titles)

        val edgePaddingDp = toDp(edgeMarginDp)
        moveTabLayout?.setTabTextSize(edgePaddingDp.toInt(), toDp(tabTextSizeSp).toInt())

        val tabColor = ColorDrawableUtils.getColorFromContext(this, R.color.C13)
        moveTabLayout?.setTabTextColor(tabColor, tabColor)

        val marginPx = DisplayUtils.scaleIntToPx(this, indicatorMarginDp)
        val tabHeightPx = DisplayUtils.scaleIntToPx(this, tabHeightDp)
        moveTabLayout?.setTabStyle(
            layout,
            edgePaddingDp,
            tabHeightPx,
            marginPx,
            marginPx
        )

        // The tab is selected now. The page switch is posted and happens only if the adapter has
        // more pages than the index, so an index of 2 with 2 pages stays on page 0.
        moveTabLayout?.selectTab(layout, initFocusOnBaike)
        // Forwards drag progress so the tab strip can move along with the pager.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateTabScroll(position, positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageSelected(position: Int) = Unit
        })
        viewPager?.let { pager ->
            pager.post {
                if (tabAdapter.count > initFocusOnBaike) {
                    pager.currentItem = initFocusOnBaike
                }
            }
        }
    }

    private fun showTitleOnly(titles: Array<String>) {
        ScreenUtils.setTextSafe(titleText, titles[0])
        switchTabVisibility(true)
    }

    private fun switchTabVisibility(showTitle: Boolean) {
        if (showTitle) {
            moveTabLayout?.visibility = View.GONE
            titleText?.visibility = View.VISIBLE
        } else {
            titleText?.visibility = View.GONE
            moveTabLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing in single-title mode, where the tab strip is GONE.
     */
    private fun updateTabScroll(position: Int, positionOffset: Float) {
        val v = moveTabLayout ?: return
        if (v.getVisibility() == View.GONE) {
            return
        }
        v.onPageScroll(position, positionOffset)
    }

    /**
     * Scales value with scaleIntToPx and divides by the scaled density; for example, 54 with a
     * density of 3 gives 18.0. It returns the raw value if scaling gives 0 or less, and the scaled
     * value if the density is 0 or less.
     */
    private fun toDp(value: Int): Float {
        val pixelSize = DisplayUtils.scaleIntToPx(this, value)
        if (pixelSize <= 0) {
            return value.toFloat()
        }
        val scaledDensity = DisplayUtils.getScaledDensity(this)
        return if (scaledDensity > 0) {
            pixelSize.toFloat() / scaledDensity.toFloat()
        } else {
            pixelSize.toFloat()
        }
    }

    /**
     * Uses the first positive value among the laid-out height, the measured height and the
     * layout-params height. With no status view it returns 44 scaled. If none is positive, it
     * returns 44 scaled plus the system status bar height on API 23 and later.
     */
    private fun getStatusBarHeight(): Int {
        val statusView = statusBarView ?: return DisplayUtils.scaleIntToPx(this, 44)
        var height = statusView.height
        if (height <= 0) {
            height = statusView.measuredHeight
        }
        if (height <= 0) {
            val layoutHeight = statusView.layoutParams?.height ?: 0
            if (layoutHeight > 0) {
                height = layoutHeight
            }
        }
        if (height > 0) {
            return height
        }
        val fallback = DisplayUtils.scaleIntToPx(this, 44)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fallback + ScreenUtils.getStatusBarHeight()
        } else {
            fallback
        }
    }

    private fun initExtra() {

    }

    private fun bindViews() {
        statusBarView = findTitleBar()
        backView = findViewById(R.id.back_view_id)
        titleText = findViewById(R.id.title_text_id)
        moveTabLayout = findViewById(R.id.tab_layout2)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
    }

    private fun initPresenter() {
        presenter.setView(this)
        presenter.loadFromIntent(intent)
    }

    companion object {
        @JvmStatic
        fun startActivity(
            context: Context?,
            bookId: Long,
            showBaike: Boolean,
            showMilepost: Boolean,
            initFocusOnBaike: Boolean
        ) {
            // A null context does nothing. initFocusType is written only when a page type is
            // requested: 1 to focus Baike, 0 otherwise.
            context?.let { ctx ->
                val intent = Intent(ctx, WorksBaikeActivity::class.java)
                intent.putExtra("bookId", bookId)
                if (showBaike || showMilepost) {
                    if (initFocusOnBaike) {
                        intent.putExtra("initFocusType", 1)
                    } else {
                        intent.putExtra("initFocusType", 0)
                    }
                }
                // showType is a bitmask, with 1 for milepost and 2 for Baike; asking for both
                // gives 3, and asking for neither gives 0.
                var showType = 0
                if (showMilepost) {
                    showType = showType or 1
                }
                if (showBaike) {
                    showType = showType or 2
                }
                intent.putExtra("showType", showType)
                ActivityNavigator2.startActivity(ctx, intent)
            }
        }
    }
}
