/*
 * Shows a paged carousel of LikeFollowBean groups inside a circle feed item and keeps it in step
 * with a FollowPresenter, to which the holder attaches itself in its constructor. Bind calls are
 * handed to the presenter, and the LikeFollowView overrides take lists, single-item updates, a
 * title and loading state and apply them to the AutoTurnViewPager, a dot indicator and the title
 * view. Each page is a list of beans drawn by a LikeFollowPagerHolder made by one cached
 * BannerHolderFactory. A list that differs from the pager's current items rebuilds the indicator
 * and rebinds the data. An equal list only refreshes the shown page and starts auto-turn.
 */
package com.telsavo.reader.ui.circle.holder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import app.circle.detail.CircleViewParams
import app.circle.feed.FollowModelImpl
import app.circle.feed.FollowPresenter
import app.circle.feed.LikeFollowView
import app.circle.post.likefollow.LikeFollowPagerHolder
import app.util4.ClickUtils
import app.util4.ResourceUtils

import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean
import com.telsavo.reader.view.banner.AutoTurnViewPager
import com.telsavo.reader.view.banner.IndicatorView

import g.t.o.w.pager.banner.BannerHolderFactory
import g.t.o.w.pager.banner.BannerViewHolder

/**
 * 猜你喜欢 holder
 */
class LikeFollowHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams),LikeFollowView {


    /**
     * Built with a model and the same view params; it is also handed to every page holder in
     * createHolder, so all pages share this presenter.
     */
    private val presenter8 = FollowPresenter(FollowModelImpl(circleItemPrams),circleItemPrams)

    private val contentView:View = item.findViewById(R.id.content_view)
    /**
     * The findViewById results are typed nullable, and each method that uses a view returns early
     * or skips when it is missing.
     */
    private val viewPager:AutoTurnViewPager<List<LikeFollowBean>>? = item.findViewById(R.id.like_viewpager)
    private val indicatorContainer: FrameLayout? = item.findViewById(R.id.indicator_container)
    private val titleView:TextView? = item.findViewById(R.id.title_tv)
    private val followButton:TextView? = item.findViewById(R.id.follow_tv)
    private val followIcon:ImageView? = item.findViewById(R.id.arrow_iv)

    /**
     * The IndicatorView now inside indicatorContainer, or null when there is at most one page;
     * selectIndicator reads it on every page change.
     */
    private var indicator: IndicatorView? = null
    /**
     * Cached so that setupViewPager and every bindPagerData call install the same factory
     * instance.
     */
    private var pagerAdapter: BannerHolderFactory<List<LikeFollowBean>>? = null

    /**
     * Both follow views use this holder as their click listener. The pager is set up before
     * attachView, so setup relies only on the presenter's styler and request timeout.
     */
    init {
        followButton?.setOnClickListener(this)
        followIcon?.setOnClickListener(this)
        setupViewPager()
        presenter8.attachView(this)
        presenter8.clearListeners()

    }

    override fun onBindEmpty(position: Int) {
        presenter8.bindEmpty(position)
    }

    /**
     * The cast is unchecked and depends on LikeFollowItemBean carrying pages of LikeFollowBean
     * lists; any other bean is bound as empty.
     */
    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        if (bean is LikeFollowItemBean){
            presenter8.bindData(bean as BaseCircleItemBean<List<List<LikeFollowBean>>>, position)
        }else{
            presenter8.bindEmpty(position)
        }
    }

    /**
     * The base class gets the click first. A fast repeat click on the follow button or icon is
     * consumed with no action, and a handled click still returns false.
     */
    override fun onViewClick(view: View): Boolean {

        if (super.onViewClick(view)){
            return true
        }
        when(view.id){
            R.id.follow_tv,R.id.arrow_iv -> {
                if (ClickUtils.isFastClick())return true
                presenter8.onMoreClick()
            }

        }
        return false
    }

    /**
     * 创建viewPager多页Adapter
     */
    private fun createPagerAdapter(): BannerHolderFactory<List<LikeFollowBean>> {
        return pagerAdapter?.let { it } ?: let {
            val pagerAdapter = object : BannerHolderFactory<List<LikeFollowBean>>{
                override fun createHolder(context: Context?, parent: ViewGroup?, position: Int, type: Int): BannerViewHolder? {
                    val item = LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.list_item_like_follow_pager, parent, false)
                    // Every page holder gets the shared presenter and the type from getItemType.
                    return LikeFollowPagerHolder(context, item, presenter8).apply { viewType = type }
                }

                override fun bindHolder(context: Context?, holder: BannerViewHolder?, position: Int, item: List<LikeFollowBean>?) {
                    // A page is bound only when the holder is a LikeFollowPagerHolder and its list
                    // is non-null; otherwise it keeps whatever it showed before.
                    if (holder is LikeFollowPagerHolder && item != null) {
                        holder.bindLikeFollows(item, position)
                    }
                }

                // All pages use one view type.
                override fun getItemType(position: Int): Int {
                    return 1
                }

            }
            this.pagerAdapter = pagerAdapter
            pagerAdapter
        }
    }

    /**
     * 查找指定的item所在的位置
     */
    private fun findItemIndex(allItems: List<*>?, findItem: LikeFollowBean, hintIndex: Int): Int {
        // The hint is tried first. With five items and hint 2, a match at index 2 returns 2 with
        // no scan. Otherwise a linear scan returns the first match, and null, empty or unmatched
        // input gives -1. Because isSameItem can change follow state, items matched on followId
        // are updated along the way.
        var index = -1
        if (allItems != null && allItems.isNotEmpty()) {
            if (hintIndex < allItems.size) {
                val hItem = allItems[hintIndex]
                if (hItem is LikeFollowBean && isSameItem(findItem, hItem)) {
                    index = hintIndex
                }
            }
            if (index == -1) allItems.forEachIndexed { i, item ->
                if (item is LikeFollowBean && isSameItem(findItem,item)){
                    return i
                }
            }
        }
        return index
    }

    /**
     * More than one page builds a fresh indicator with that many dots and the first one selected,
     * replacing whatever the container held. For example 3 pages give 3 visible dots, while 0 or 1
     * page clears and hides the container and drops the indicator.
     */
    private fun updateIndicator(newCount: Int) {
        val container = indicatorContainer ?: return
        (if (newCount > 1) {
            IndicatorView.Builder().apply {
                setContext(container.context)
                setCount(newCount)
                setSelectedPosition(0)
                setFocusedDrawable(ResourceUtils.getDrawable(container.context,R.drawable.banner_dot_focused))
                setNormalDrawable(ContextCompat.getDrawable(container.context, R.drawable.banner_dot_normal))
            }.build()
        } else null)?.run {
            val function = {
                val vLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                vLp.gravity = Gravity.CENTER
                layoutParams = vLp
                presenter8.clearContainer(container)
                container.addView(this)
                indicator = this
                container.visibility = View.VISIBLE
            }
            function()
        } ?: let {
            // The container is cleared as well as hidden, so a stale indicator from an earlier
            // bind is removed.
            presenter8.clearContainer(container)
            container.visibility = View.GONE
            indicator = null

        }
    }

    /**
     * The height is fitted before the listener and factory are installed. Looping and touch scroll
     * are turned on, and auto-turn stays off until showLikeFollowList starts it.
     */
    private fun setupViewPager() {
        val pager = viewPager ?: return
        fitPagerHeight(pager)
        /**
         * vp页面滚动监听
         */
        val pageChangeListener = object :ViewPager.OnPageChangeListener{
            // Positions without a matching dot are dropped by selectIndicator.
            override fun onPageSelected(position: Int) {
                selectIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

        }
        pager.addOnPageChangeListener(pageChangeListener)
        pager.pageMargin = presenter8.styler().getPageMargin()
        pager.setHolderFactory(createPagerAdapter())
        pager.requestTimeout = presenter8.getRequestTimeout()
        pager.setCanLoop(true)
        pager.setTouchScroll(true)
        pager.setAutoTurn(false)
    }


    /**
     * A match is either equal objects or the same followId. On a followId match the new item's
     * follow state is copied onto oldItem: a followed new item calls setFollow, an unfollowed one
     * calls cancelFollow. Every match therefore also syncs state.
     */
    private fun isSameItem(newItem: LikeFollowBean, oldItem: LikeFollowBean): Boolean {
        if (newItem == oldItem) {
            return true
        }
        if (newItem.followId() == oldItem.followId()) {
            // 更新关注状态
            if (newItem.isFollow != oldItem.isFollow) {
                // 新item关注，老item未关注，则更新老item为关注
                if (newItem.isFollow) {
                    oldItem.setFollow()
                } else {
                    oldItem.cancelFollow()
                }
            }
            return true
        }
        return false
    }


    /**
     * 更新指定item状态
     */
    override fun showLikeFollowItem(
        bean: LikeFollowBean,
        position: Int,
        offset: Int
    ) {
        updateItem(bean, position, offset)
    }

    /**
     * 更新指定位置item
     */
    private fun updateItem(likeFollow: LikeFollowBean, pagePosition: Int, offset: Int) {
        // The method returns quietly when the pager or adapter is missing, when either index is
        // negative, when there are no pages, when the page index is past the end (null page, so
        // not found), or when no item matches. The offset is only the search hint.
        val pager = viewPager ?: return
        val pageAdapter = pager.adapter ?: return
        if (pagePosition < 0 || offset < 0) return
        val pageItems = pageAdapter.items
        if (pageItems == null || pageItems.isEmpty()) return
        val targetPage = if (pagePosition < pageItems.size) pageItems[pagePosition] else null
        val findPositionInItems: Int = findItemIndex(targetPage as? List<*>, likeFollow, offset)
        if (findPositionInItems < 0) return
        scrollToItem(pager, pagePosition, findPositionInItems)
    }



    /**
     * 刷新页面数据并保持当前页
     */
    private fun scrollToPage(pager: AutoTurnViewPager<List<LikeFollowBean>>?, page: Int) {
        // The page argument only decides whether anything happens: it must lie in 0 until
        // items.size. The adapter is then force-refreshed and the pager is put back on its current
        // item without animation.
        pager ?: return
        val pageAdapter = pager.adapter ?: return
        val items = pageAdapter.items
        if (page < 0 || page >= (items?.size ?: 0)) return
        val pageIndex = pager.currentItem
        if (pageIndex < 0) return
        val count = pageAdapter.count
        if (count <= 0) return
        // The count was read before the refresh, and the current item is restored only if it is
        // still below that count.
        pageAdapter.forceRefresh(true)
        if (count <= pageIndex) return
        pager.setCurrentItem(pageIndex, false)
    }

    /**
     * 刷新指定item所在的页
     */
    private fun scrollToItem(pager: AutoTurnViewPager<List<LikeFollowBean>>?, pagePosition: Int, offset: Int) {
        scrollToPage(pager, pagePosition)
    }


    /**
     * 选中指定位置的指示器
     */
    private fun selectIndicator(position: Int) {
        // A negative position, or one at or past the indicator's child count, is ignored. With a
        // single page there is no indicator, so nothing is selected.
        if (position < 0) return
        indicator?.takeIf { it.getChildCount() > position }?.select(position)
    }

    override fun showMessage(title: String?) {
        titleView?.text = title
    }


    /**
     * The cached factory is set again before setData. Loop, touch and auto-turn are reset to the
     * same values as in setupViewPager.
     */
    private fun bindPagerData(likeFollows: List<List<LikeFollowBean>>) {
        val viewPager = viewPager ?: return
        viewPager.setHolderFactory(createPagerAdapter())
        viewPager.setData(likeFollows)
        viewPager.requestTimeout = presenter8.getRequestTimeout()
        viewPager.setCanLoop(true)
        viewPager.setTouchScroll(true)
        viewPager.setAutoTurn(false)
    }

    /**
     * A non-positive height from the styler keeps the layout's own height. The layout params are
     * set again only when the height changes, which avoids an extra layout request.
     */
    private fun fitPagerHeight(pager: ViewPager) {
        val lp = pager.layoutParams ?: return
        var h = presenter8.styler().getPagerHeight(pager.context)
        if (h <= 0) return
        if (lp.height != h) {
            lp.height = h
            pager.layoutParams = lp
        }

    }

    /**
     * 开启自动轮播
     */
    private fun startAutoTurn(pager: AutoTurnViewPager<List<LikeFollowBean>>) {
        // Nothing changes if auto-turn is already on and the pager is turning.
        if (pager.isAutoTurn() && pager.isTurning()) return
        pager.setAutoTurn(true)
    }


    /**
     * 停止轮播并隐藏指示器
     */
    override fun hideLoading() {
        // Auto-turn is disabled before any turn in progress is stopped, and updateIndicator(0)
        // then hides the dots.
        viewPager?.let {
            if (it.isAutoTurn())it.setAutoTurn(false)
            if (it.isTurning()) it.stopTurn()
        }
        updateIndicator(0)
    }

    override fun onItemRemoved(position: Int) {
        // The content view's click binding is refreshed with the new position.
        bindClick(contentView,position)
    }


    /**
     * 显示猜你喜欢列表
     */
    override fun showLikeFollowList(
        list: List<List<LikeFollowBean>>?,
        needFit: Boolean
    ) {
        val pager = viewPager ?: return
        val pageAdapter = pager.adapter
        val items = pageAdapter?.items
        // Equal lists mean no rebind. If needFit is set, the shown page is refreshed: with 3 pages
        // and currentItem 5, page 0 is passed for the range check. Auto-turn starts in both
        // branches. An equal empty list does nothing.
        if (items != null && list == items) {
            if (list.isNotEmpty()) {
                if (needFit) {
                    var currentPos: Int = pager.currentItem
                    if (currentPos < 0 || currentPos >= list.size) {
                        scrollToPage(pager, 0)
                    }else{
                        scrollToPage(pager,currentPos)
                    }
                    startAutoTurn(pager)
                }else{
                    startAutoTurn(pager)
                }
            }
        }else{
            // A null list counts as empty, which hides the indicator and binds an empty page list.
            val pages = list.orEmpty()
            updateIndicator(pages.size)
            bindPagerData(pages)
        }
    }



}
