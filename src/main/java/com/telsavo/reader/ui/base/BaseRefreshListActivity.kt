/*
 * Base screen that puts a pull-to-refresh RecyclerView below a toolbar header and pushes the list
 * down by the header's height. onCreate fixes the order: toolbar, then content layout and
 * initData, then lookup of the refresh view and its listener, then header styling and top offset,
 * and finally setupAdapter. A pull calls the subclass's onRefresh, and completeRefresh stops the
 * spinner. The header, refresh view and list are cached in private fields and read through
 * protected getters.
 */
package com.telsavo.reader.ui.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.utils.ThemeUtils
import com.telsavo.reader.utils.StatusBarUtils
import com.telsavo.reader.utils.ColorUtils

/**
 * 带下拉刷新列表的基类。
 * 子类只需：
 * 1. {@link #setupAdapter(RecyclerView)} 给 RecyclerView 设 LayoutManager + Adapter
 * 2. {@link #onRefresh()} 处理下拉刷新
 * 3. {@link #getContentLayoutId()} 返回带 R.id.rc_recycler_id（{PullToRefreshRecyclerView}）的布局
 */
abstract class BaseRefreshListActivity : BaseActivity() {

    /** 内容 layout，必须包含 R.id.rc_recycler_id */
    abstract fun getContentLayoutId(): Int

    /** 工具栏 layout，默认 title_bar */
    open fun getToolbarLayoutId(): Int = R.layout.layout_title_bar

    /** 内部初始化流程 */
    protected open fun initView() {
        // The content layout is set before setupRefreshList runs, so its findViewById can find
        // rc_recycler_id; initData therefore runs while the list fields are still null.
        setContentLayout(getContentLayoutId())
        initData()
    }

    /** setContentView 后初始化数据 */
    abstract fun initData()

    /** 给 RecyclerView 设 LayoutManager + Adapter */
    abstract fun setupAdapter(recyclerView: RecyclerView?)

    /** 下拉刷新回调 */
    abstract fun onRefresh()

    /** top 偏移量回调 */
    open fun onTopOffsetChanged(top: Int) {}

    /**
     * These are set only in setupRefreshList; refreshLayout and recyclerView stay null if the
     * content layout has no rc_recycler_id.
     */
    private var headerView: View? = null
    private var refreshLayout: PullToRefreshRecyclerView? = null
    private var recyclerView: RecyclerView? = null

    protected fun getRecyclerView(): RecyclerView? = recyclerView
    protected fun getRefreshLayout(): PullToRefreshRecyclerView? = refreshLayout
    protected fun getHeaderView(): View? = headerView

    protected open fun setupRefreshList() {
        headerView = getToolbarView()
        refreshLayout = findViewById(R.id.rc_recycler_id)
        refreshLayout?.setPullToRefreshOverScrollEnabled(true)
        refreshLayout?.mode = PullToRefreshBase.Mode.PULL_FROM_START
        recyclerView = refreshLayout?.refreshableView
        refreshLayout?.setOnRefreshListener { onRefresh() }
    }

    protected fun completeRefresh() {
        // Stops the spinner shown by a pull; does nothing if the refresh view was never found.
        refreshLayout?.onRefreshComplete()
    }

    /**
     * Tries laid-out height, then measured height, then a positive fixed layout height. If all of
     * them are zero or unset, for example height 0, measured 0 and WRAP_CONTENT params, it returns
     * dp2px(48) plus the status bar height on M and later (say 144 + 72 = 216).
     */
    private fun measureHeaderHeight(): Int {
        val v = headerView ?: return ColorUtils.dp2px(this, 48)
        val measured = v.height.takeIf { it > 0 } ?: v.measuredHeight
        val effective = when {
            measured > 0 -> measured
            v.layoutParams != null && v.layoutParams.height > 0 -> v.layoutParams.height
            else -> 0
        }
        if (effective > 0) return effective
        var headerHeight = ColorUtils.dp2px(this, 48)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerHeight += StatusBarUtils.getStatusBarHeight()
        }
        return headerHeight
    }

    private fun applyLayoutInsets() {
        val topBgColor = ThemeUtils.getColor(this, 2131100491)
        headerView?.setBackgroundColor(topBgColor)
        findViewById<View?>(R.id.common_default_error)?.setBackgroundColor(topBgColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerView?.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        }
        // At onCreate the header has not been laid out yet, so an unspecified measure gives
        // measureHeaderHeight a measuredHeight to use.
        headerView?.measure(0, 0)
        val lp = refreshLayout?.layoutParams
        val topOffset = measureHeaderHeight()
        // Subclasses get the offset before the margin or padding is applied.
        onTopOffsetChanged(topOffset)
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.setMargins(0, topOffset, 0, 0)
            refreshLayout?.layoutParams = lp
        } else {
            refreshLayout?.setPadding(0, topOffset, 0, 0)
        }
    }

    /**
     * setupToolbar comes first so that setupRefreshList can take the toolbar as its header.
     * setupAdapter comes last and may receive null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(getToolbarLayoutId(), 9, true)
        initView()
        setupRefreshList()
        applyLayoutInsets()
        setupAdapter(recyclerView)
    }
}
