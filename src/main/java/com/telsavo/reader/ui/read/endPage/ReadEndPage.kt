/*
 * A vertical pager of book recommendations shown at the end of a book, filled from
 * EndPageManager's recommend list and rebuilt whenever a main-thread ReadEndPageEvent reports that
 * loading has finished. In compact mode the adapter gets only one entry, the page that was
 * selected when compact mode was switched on, and the hint below the pager stays visible with its
 * own text, icon and alpha. The constructor must run initViews first, because applyThemeColors and
 * initScroll both use the views and the adapter it creates. EventBus registration follows attach
 * and detach, and detach also submits the books recorded as shown.
 */
package com.telsavo.reader.ui.read.endPage

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.event.ReadEndPageEvent
import app.event.ReadModeEvent
import app.exposure.ExposureTrackerController
import app.reader.page.ReadBaseController
import app.reader.page.ReadingSettings
import g.t.o.t.p.tagspan.EndPageManager
import app.login.FavLoadingHelper
import app.util4.ClickUtils
import app.util4.StringUtils
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ReadEndPage(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private var titleView: TextView? = null
    private var lastChapterButton: TextView? = null
    private var hintView: TextView? = null
    var viewPager: ViewPager2? = null
        private set
    var readEndPageAdapter: ReadEndPageAdapter? = null
    private var readHandler: ReadBaseController? = null
    private var leftView: View? = null
    private var loadingView: View? = null
    /**
     * Updated only while the full list of two or more entries is paged, so entering compact mode
     * can pin the page the reader was on.
     */
    private var currentPage: Int = 0
    /**
     * Index that refreshList keeps in view. It changes only when compact mode is switched on, so
     * it stays 0 until then.
     */
    private var pendingPosition: Int = 0
    private var scrollHelper: ExposureTrackerController? = null
    private var contentView: View? = null

    /**
     * 是否为精简模式：只展示当前位置的一条推荐
     */
    var isCompactMode: Boolean = false
        set(value) {
            // An unchanged value returns early, so the list and title margin are rebuilt only on a
            // real switch. Entering compact mode copies currentPage before refreshList picks the
            // single entry.
            if (value == field) return
            field = value
            if (value) {
                pendingPosition = currentPage
            }
            refreshList()
            updateTitleMargin()
        }

    private val compactAlpha = 0.5f
    private val normalAlpha = 0.3f
    private val preloadPageCount = 3

    /**
     * Both are in dp. Their sum, 132dp, becomes the pager's bottom padding, and 5dp is the gap
     * between pages.
     */
    private val paddingDistance = 127f
    private val pageMargin = 5f
    private val topMargin = ClickUtils.dpToPx(55f)
    private val compactHint = ContextCompat.getDrawable(TelsaVoApp.mApp, R.drawable.bg_read_end_hint_compact)

    /**
     * Order matters: applyThemeColors re-binds the adapter and initScroll wraps the pager, and
     * both are created by initViews.
     */
    init {
        initViews()
        applyThemeColors()
        initScroll()
    }

    /**
     * Code 1 is sent by a tap on an error row and code 2 by its refresh button. Other codes are
     * ignored.
     */
    private fun getItemListener() = object : ReadEndPageAdapter.ItemClickListener {
        override fun onActionClick(actionCode: Int) {
            when (actionCode) {
                1 -> readHandler?.handleCenterClick()
                2 -> EndPageManager.reloadRecommend()
            }
        }
    }

    private fun getPageChangeCallback() = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            val manager = EndPageManager
            // The position is checked against the manager's list, not the adapter's, so an index
            // past its end returns before the lookup.
            if (position >= manager.getSafeRecommendList().size) {
                return
            }
            val itemType = manager.getSafeRecommendList()[position].beanType
            // True only when the page being scrolled is the adapter's last item. For example, with
            // 4 items, position 3 gives true.
            val lastPosition =
                readEndPageAdapter?.itemCount?.let { it == position + 1 } ?: false
            // 最后一页为刷新页时不更新提示
            if (itemType == 1 && lastPosition) return
            updateHint(lastPosition)
        }

        override fun onPageSelected(position: Int) {
            val manager = EndPageManager
            // recordShownBook and the exposure hook run for every selection, even when currentPage
            // is left unchanged.
            if (manager.getSafeRecommendList().size > 1 && !isCompactMode) {
                currentPage = position
            }
            manager.recordShownBook(position)
            onPageChanged(position)
        }
    }

    /**
     * In normal mode `visible` decides if the hint shows. In compact mode the hint is always shown
     * with its compact text and icon.
     */
    fun updateHint(visible: Boolean) {
        var hintBg: Drawable? = null
        if (isCompactMode) {
            hintView?.visibility = View.VISIBLE
            hintView?.text = StringUtils.getString(R.string.read_end_hint_content_compact)
            hintBg = compactHint
            hintView?.alpha = compactAlpha
        } else {
            hintView?.visibility = if (visible) View.VISIBLE else View.GONE
            hintView?.text = StringUtils.getString(R.string.read_end_hint_content)
            hintView?.alpha = normalAlpha
        }
        // Passing a null left drawable in normal mode clears the compact icon set by an earlier
        // call.
        hintView?.setCompoundDrawablesWithIntrinsicBounds(hintBg, null, null, null)
    }

    fun refreshList() {
        val recommendList = EndPageManager.getSafeRecommendList()
        // A list of zero or one entries is shown as it is. Exactly one entry counts as the last
        // page, so the hint shows.
        val lastPosition = if (recommendList.size <= 1) {
            readEndPageAdapter?.setData(recommendList)
            recommendList.size == 1
        } else {
            // An out-of-range pendingPosition falls back to 0. For example, pendingPosition 5 with
            // 3 recommendations picks entry 0, and pendingPosition 2 with 4 picks entry 2.
            val position = if (recommendList.size > pendingPosition) pendingPosition else 0
            val listData = if (isCompactMode) {
                mutableListOf(recommendList[position])
            } else {
                recommendList
            }
            readEndPageAdapter?.setData(listData)
            // The jump is made without animation. The false result then hides the hint in normal
            // mode.
            viewPager?.setCurrentItem(position, false)
            false
        }
        updateHint(lastPosition)
    }

    open fun onPageChanged(position: Int) = EndPageManager.trackExposure(position)

    open fun getLayoutId() = R.layout.item_read_end_pager

    /**
     * The cast assumes the title's parent is a ConstraintLayout. Compact mode subtracts the value
     * returned by resolveBackgroundColor from the 55dp base.
     */
    fun updateTitleMargin() {
        val layoutParams = titleView?.layoutParams as ConstraintLayout.LayoutParams
        if (isCompactMode) {
            val background = ReadingSettings.getInstance().resolveBackgroundColor(TelsaVoApp.mApp)
            layoutParams.topMargin = topMargin - background
        } else {
            layoutParams.topMargin = topMargin
        }
    }

    /**
     * Open so that subclasses can supply another adapter. The first data is the manager's current
     * list.
     */
    open fun createAdapter(): ReadEndPageAdapter {
        val listData = EndPageManager.getSafeRecommendList()
        return ReadEndPageAdapter(listData, getItemListener())
    }

    /**
     * Despite its name, this only hands loadingView to FavLoadingHelper. initViews calls it once
     * the view has been found.
     */
    open fun initStatusBar() {
        FavLoadingHelper.showFavLoadingIn(context, loadingView)
    }

    fun initScroll() {
        scrollHelper = viewPager?.let { ExposureTrackerController(it) }
    }

    fun initViews() {
        inflate(context, getLayoutId(), this)
        titleView = findViewById(R.id.read_end_title)
        lastChapterButton = findViewById(R.id.tv_read_end_last)
        hintView = findViewById(R.id.tv_read_end_next)
        viewPager = findViewById(R.id.read_end_vp_pager)
        // Must come after the pager is found, because it reads the pager's first child.
        disableOverScroll()
        leftView = findViewById(R.id.leftBg)
        loadingView = findViewById(R.id.fav_loading)
        initStatusBar()
        contentView = findViewById(cn.jpush.client.android.R.id.content_view)
        val paddingHeight: Int = ClickUtils.dpToPx(paddingDistance + pageMargin)
        val paddingBottom = ClickUtils.dpToPx(pageMargin)
        // This local hides the pageMargin field. It holds a transformer that puts a 5dp gap
        // between pages.
        val pageMargin = MarginPageTransformer(paddingBottom)

        // Opens the last chapter through the handler, if one was set, and logs the click with
        // position 0.
        lastChapterButton?.setOnClickListener { view: View? ->
            readHandler?.openLastReader()
            EndPageManager.trackClick(0, "bookLastChapter")
        }

        viewPager?.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            // Three pages are kept on each side. With clipping off, the next page shows inside the
            // 132dp bottom padding.
            offscreenPageLimit = preloadPageCount
            clipToPadding = false
            clipChildren = false
            setPadding(0, 0, 0, paddingHeight)
            setPageTransformer(pageMargin)
        }

        // The callback is registered after the adapter is attached, so page events always refer to
        // a list that is shown.
        readEndPageAdapter = createAdapter()
        viewPager?.adapter = readEndPageAdapter
        viewPager?.registerOnPageChangeCallback(getPageChangeCallback())
    }

    fun setReadHandler(readHandler: ReadBaseController) {
        this.readHandler = readHandler
        // A serialStatus2 of 0 selects title_read_end_title_red. Any other value selects
        // read_end_title.
        if (readHandler.serialStatus2 != 0) {
            titleView?.text = TelsaVoApp.mApp.getString(R.string.read_end_title)
        } else {
            titleView?.text = TelsaVoApp.mApp.getString(R.string.title_read_end_title_red)
        }
    }

    /**
     * The mode is set first, so the list may be rebuilt before the views move. leftView follows
     * only the X offset.
     */
    fun applyBackgroundOffset(offsetX: Float, offsetY: Float, compactMode: Boolean) {
        isCompactMode = compactMode
        contentView?.translationX = offsetX
        contentView?.translationY = offsetY
        contentView?.visibility = View.GONE

        leftView?.translationX = offsetX
        leftView?.translationY = 0f
    }

    /**
     * In compact mode contentView gets both offsets back. In normal mode leftView does.
     */
    fun restoreBackgroundOffset(fromX: Float, fromY: Float) {
        (if (isCompactMode) contentView else leftView)?.translationX = fromX
        (if (isCompactMode) contentView else leftView)?.translationY = fromY
        contentView?.visibility = View.VISIBLE
    }

    fun applyThemeColors() {
        applyStatusBarColor()
        val manager = EndPageManager

        titleView?.setTextColor(manager.getTextColor())
        updateButtonBackground()

        // The null payload goes through the adapter's three-argument bind, which calls bindItem,
        // so visible rows pick up the new colours.
        readEndPageAdapter?.apply { notifyItemRangeChanged(0, itemCount, null) }

        hintView?.setTextColor(manager.getTextColor())

        val rightArrow =
            ContextCompat.getDrawable(TelsaVoApp.mApp, manager.getArrowDrawable())
        lastChapterButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null)
    }

    fun pauseScroll() {
        scrollHelper?.releaseTracker()
    }

    fun resumeScroll() {
        scrollHelper?.refresh()
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Runs RelativeLayout's own dispatch and skips any dispatchTouchEvent override in a subclass.
     */
    fun dispatchTouchEventSuper(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChange(event: ReadEndPageEvent) {
        // While loading, the list is left as it is. Only the end of loading triggers refreshList.
        if (event.showLoading) {
            showLoading()
        } else {
            hideLoading()
            refreshList()
        }
    }

    /**
     * A reading-mode change only reapplies colours. The data is left untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChange(event: ReadModeEvent) = applyThemeColors()

    fun updateButtonBackground() {
        val manager = EndPageManager
        val textColor = manager.getTextColor()

        //添加圆角背景
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        // GradientDrawable limits the radius to half the shorter side, so the button ends up fully
        // round at both ends. A new drawable is made on each call.
        backgroundDrawable.cornerRadius = Float.MAX_VALUE
        backgroundDrawable.setColor(manager.getBackgroundColor())
        lastChapterButton?.background = backgroundDrawable
        lastChapterButton?.setTextColor(textColor)
    }

    open fun applyStatusBarColor() {
        ReadingSettings.getInstance().applyBackground(leftView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The register and unregister calls are paired with attach and detach, so the view is
        // never registered twice while attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Sends the books collected by recordShownBook when the page leaves the window.
        EndPageManager.submitShownBooks()
    }

    /**
     * 关闭ViewPager内部RecyclerView的越界回弹效果
     */
    fun disableOverScroll() {
        // The pager's first child is its internal RecyclerView. If it is some other view, nothing
        // changes.
        val recyclerView = viewPager?.getChildAt(0)
        if (recyclerView is RecyclerView) {
            recyclerView.overScrollMode = OVER_SCROLL_NEVER
        }
    }
}
