/*
 * Renders a circle post row whose picture area is either a single sized thumbnail or a
 * RecyclerView of pictures or recommendations, driven by PostItemPresenter through the
 * CirclePostView2 callbacks. The callbacks combine the same helpers: toggleLoading for the footer
 * and thumbnail, setupLayout to pick a layout manager, decoration and adapter, setPicListVisible,
 * and updateMoreText for the overflow label. Layout managers, decorations, adapters and the
 * thumbnail callback are kept in fields and reused across binds until rebuilt. Taps on the
 * thumbnail and footer reach onViewClick, which opens the first image or the thread detail.
 */
package com.telsavo.reader.ui.circle.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.ImageLoader
import app.circle.detail.CircleViewParams
import app.circle.feed.BaseCirclePostPresenter
import app.circle.feed.CirclePostModel
import app.circle.feed.CirclePostView2
import app.circle.feed.PostItemPresenter
import app.circle.feed.HotPostModel
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.ui.circle.adapter.PostPicAdapter
import com.telsavo.reader.ui.circle.adapter.RecommendAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.bean.RecommendViewBean
import com.telsavo.reader.view.GridItemDecoration
import com.telsavo.reader.view.LineItemDecoration

/**
 * The presenter is exposed through getPresenter, so imageHelper and
 * imageHelper are the same object.
 */
class CirclePostHolder(item: View, circleItemPrams: CircleViewParams) : BasePostHolder<CirclePostModel, CirclePostView2>(item, 2, circleItemPrams), CirclePostView2 {
    // presenter2 用于控制对应模块交互与状态逻辑。
    private val presenter2 =
        PostItemPresenter(
            HotPostModel(circleItemPrams),
            circleItemPrams
        )
    // UI 组件句柄，负责页面视图输出和点击响应绑定。
    private val footerView: View? = item.findViewById(R.id.rl_content)
    private val thumbImage: ImageView? = item.findViewById(R.id.iv_postcontent)
    private val picRecycler: RecyclerView? = item.findViewById(R.id.iv_hotpost)
    private val moreText: TextView? = item.findViewById(R.id.tv_more)
    private val tagImage: ImageView? = item.findViewById(R.id.tv_posttitle)
    // 缓存的布局管理器、分隔线、适配器与图片回调，切换布局时复用。
    private var verticalManager: RecyclerView.LayoutManager? = null
    private var horizontalManager: RecyclerView.LayoutManager? = null
    private var gridManager: RecyclerView.LayoutManager? = null
    private var verticalDecoration: RecyclerView.ItemDecoration? = null
    private var horizontalDecoration: RecyclerView.ItemDecoration? = null
    private var gridDecoration: RecyclerView.ItemDecoration? = null
    private var picAdapter: PostPicAdapter? = null
    private var recommendAdapter: RecommendAdapter? = null
    private var thumbnailCallback: ImageLoader.LoadCallback<CommentBean.ThumbnailPicture>? = null

    init {
        presenter2.attachView(this)
        // Registers this holder for taps on thumbImage and footerView; the base onClick forwards
        // those taps to onViewClick.
        bindClicks()
        presenter2.close()
    }

    override fun onBindEmpty(type: Int) {
        presenter2.bindEmpty(type)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, type: Int) {
        // Only a PostItemBean is cast and bound; other beans render the empty state.
        if (bean is PostItemBean) {
            @Suppress("UNCHECKED_CAST")
            presenter2.bindData(bean as BaseCircleItemBean<CirclePostBean>, type)
        } else {
            presenter2.bindEmpty(type)
        }
    }

    override fun onViewClick(view: View): Boolean {
        // super returns false, so the id checks always run; the base onClick ignores the result.
        if (super.onViewClick(view)) return true
        val id = view.id
        if (id == R.id.iv_postcontent) {
            presenter2.openFirstImage(thumbImage)
        } else if (id == R.id.rl_content) {
            presenter2.openThreadDetail()
        }
        return false
    }

    /**
     * tagImage is visible only while loading.
     */
    override fun setLoading(loading: Boolean) {
        tagImage?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showRecommend(list: List<RecommendViewBean>) {
        toggleLoading(false)
        // More than one recommendation uses the horizontal list unless isCompact() is true; a
        // single item, or compact mode, uses the vertical list. Passing 0 hides the more label as
        // long as getMaxPicCount() is not negative.
        if (list.size > 1) {
            setupLayout(false, false)
        } else {
            setupLayout(false, true)
        }
        setPicListVisible(true)
        recommendAdapter?.setItems(list)
        updateMoreText(0)
    }

    override fun setFollowed(followed: Boolean) {
        // The second argument is always the inverse of followed.
        setFollowState(followed, !followed)
    }

    override fun postPresenter(): BaseCirclePostPresenter<CirclePostModel, CirclePostView2> = presenter2

    override fun showLoadingPage() {
        toggleLoading(false)
        setPicListVisible(false)
        updateMoreText(0)
    }

    override fun showPostPics(list: List<PostPicChildBean?>?) {
        toggleLoading(false)
        setupLayout(true, false)
        setPicListVisible(true)
        // Null entries are dropped for the adapter but still counted by updateMoreText: five
        // entries with one null give the adapter four items and updateMoreText a count of five. A
        // null list gives the adapter null and a count of 0.
        picAdapter?.setItems(list?.filterNotNull())
        updateMoreText(list?.size ?: 0)
    }

    private fun bindClicks() {
        thumbImage?.setOnClickListener(this)
        footerView?.setOnClickListener(this)
    }

    /**
     * Shows the label only when count exceeds getMaxPicCount(). With a max of 3 and 5 pictures it
     * shows presenter.formatRemainingDays(5), the full count rather than the overflow of 2. The
     * text is set even when setMoreVisible then returns early for the expanded layout.
     */
    private fun updateMoreText(count: Int) {
        if (count > presenter2.getMaxPicCount()) {
            moreText?.text = presenter.formatRemainingDays(count)
            setMoreVisible(true)
        } else {
            setMoreVisible(false)
        }
    }

    private fun setMoreVisible(visible: Boolean) {
        // In the expanded layout the label is left untouched both ways; otherwise showing adds the
        // placeholder background, and hiding clears the text, visibility and background.
        if (isExpandedLayout()) return
        if (visible) {
            imageHelper.setBackgroundRes(moreText, presenter.getCoverPlaceholderRes())
            ScreenUtils.setVisibility(moreText, View.VISIBLE)
        } else {
            moreText?.text = ""
            ScreenUtils.setVisibility(moreText, View.GONE)
            imageHelper.clearBackground(moreText)
        }
    }

    private fun toggleLoading(loading: Boolean) {
        setImageAndBadge(footerView, thumbImage, loading)
    }

    private fun setPicListVisible(visible: Boolean) {
        if (visible) {
            ScreenUtils.setVisibility(picRecycler, View.VISIBLE)
        } else {
            // Hiding also detaches the adapter; bindAdapter in setupLayout attaches one again,
            // because it sets an adapter whenever none is present.
            clearPicAdapter()
            ScreenUtils.setVisibility(picRecycler, View.GONE)
        }
    }

    /**
     * Same three steps as showLoadingPage.
     */
    override fun reloadPosts() {
        toggleLoading(false)
        setPicListVisible(false)
        updateMoreText(0)
    }

    override fun onPictureClick(thumbnailPicture: CommentBean.ThumbnailPicture?) {
        // Switches to single-thumbnail mode: the list is hidden and detached, toggleLoading(true)
        // is applied, and the thumbnail is sized and loaded only when it is non-null. The label is
        // hidden both before and after the load starts.
        setPicListVisible(false)
        toggleLoading(true)
        setMoreVisible(false)
        thumbnailPicture?.let { showThumbnail(it) }
        updateMoreText(0)
    }

    override fun onTagClick(count: Int?, numStr: String, type: Int) {
        setLikeInfo(count, numStr, type)
    }

    override fun onUserClick(count: Int?, quoteLikeNum: String, type: Int) {
        setQuoteLike(count, quoteLikeNum, type)
    }

    private fun clearPicAdapter() {
        picRecycler?.adapter = null
    }

    private fun showThumbnail(item: CommentBean.ThumbnailPicture) {
        // The view is sized before the load starts; a null url is sent as an empty string, and the
        // cached callback handles the result.
        sizeThumbnail(item)
        imageHelper.loadImageWithData(
            thumbImage,
            item.url.orEmpty(),
            item,
            presenter.thumbRadius,
            getCoverCallback()
        )
    }

    private fun reloadCover() {
        setImageFallback(thumbImage)
    }

    private val isSingleImage: Boolean
        get() = presenter2.getCurrentPostBean()?.getImageUrlList()?.size == 1

    private fun sizeThumbnail(item: CommentBean.ThumbnailPicture) {
        // A single image gets maxTitleWidth for both limits and true as the last flag; several
        // images use maxNameWidth and maxPriceWidth with false.
        if (isSingleImage) {
            presenter2.adjustImageSize(
                thumbImage, item,
                presenter.maxTitleWidth, presenter.maxTitleWidth, true
            )
        } else {
            presenter2.adjustImageSize(
                thumbImage, item,
                presenter.maxNameWidth, presenter.maxPriceWidth, false
            )
        }
    }

    /**
     * Sets the manager, decoration and adapter in that order. RecyclerView throws when given a
     * LayoutManager already attached to another RecyclerView, so on any failure a fresh manager is
     * built with force and assigned instead.
     */
    private fun setupLayout(grid: Boolean, reverse: Boolean) {
        val list = picRecycler
        list?.let {
            val manager = createLayoutManager(it, grid, reverse, false)
            try {
                it.layoutManager = manager
            } catch (ex: Throwable) {
                ex.printStackTrace()
                it.layoutManager = createLayoutManager(it, grid, reverse, true)
            }
            setupDecoration(it, grid, reverse)
            bindAdapter(it, grid)
        }
    }

    /**
     * Picks one of three cached slots. The grid slot holds a vertical LinearLayoutManager in the
     * expanded layout, or else a GridLayoutManager with getColumnCount() spans and orientation 1,
     * which is vertical. The horizontal slot is used when not reverse and not compact, and the
     * vertical slot otherwise. force always replaces the cached instance; without it, the grid
     * slot keeps whatever kind it was first built as, even if isExpandedLayout() changes.
     */
    private fun createLayoutManager(
            view: RecyclerView,
            grid: Boolean,
            reverse: Boolean,
            force: Boolean
    ): RecyclerView.LayoutManager? {
        var manager: RecyclerView.LayoutManager? = null
        if (grid) {
            if (isExpandedLayout()) {
                if (gridManager == null || force) {
                    gridManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                    manager = gridManager
                } else {
                    manager = gridManager
                }
            } else if (gridManager == null || force) {
                gridManager =
                        GridLayoutManager(view.context, presenter2.getColumnCount(), 1, false)
                manager = gridManager
            } else {
                manager = gridManager
            }
        } else if (!reverse && !isCompact()) {
            if (horizontalManager == null || force) {
                horizontalManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                manager = horizontalManager
            } else {
                manager = horizontalManager
            }
        } else if (verticalManager == null || force) {
            verticalManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            manager = verticalManager
        } else {
            manager = verticalManager
        }
        return manager
    }

    private fun setupDecoration(view: RecyclerView, grid: Boolean, reverse: Boolean) {
        // Removes every existing decoration from the last index down, so earlier indices stay
        // valid; the count is rechecked each time and the loop stops at the first failure.
        val count = view.itemDecorationCount
        if (count > 0) {
            for (idx in count-1 downTo 0) {
                try {
                    if (view.itemDecorationCount > idx)
                        view.removeItemDecorationAt(idx)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    break
                }
            }
        }
        var decoration: RecyclerView.ItemDecoration? = null
        // Each decoration is created once and cached, so gridDecoration keeps whichever kind, line
        // or grid, was built first; the branch choice matches createLayoutManager.
        if (grid) {
            if (isExpandedLayout()) {
                if (gridDecoration == null) {
                    gridDecoration = LineItemDecoration(
                        presenter.scaledPx(presenter.verticalPadding),
                        RecyclerView.VERTICAL, 0
                    )
                }
                decoration = gridDecoration
            } else {
                if (gridDecoration == null)
                    gridDecoration = GridItemDecoration(
                        presenter2.getColumnCount(),
                        presenter.scaledFloat(presenter.lineHeightSmall)
                    )
                decoration = gridDecoration
            }
        } else if (!reverse && !isCompact()) {
            if (horizontalDecoration == null) {
                horizontalDecoration = LineItemDecoration(
                    presenter.scaledPx(presenter.horizontalPadding),
                    RecyclerView.HORIZONTAL, 0
                )
            }
            decoration = horizontalDecoration
        } else {
            if (verticalDecoration == null) {
                verticalDecoration = LineItemDecoration(
                    presenter.scaledPx(presenter.horizontalPadding),
                    RecyclerView.VERTICAL, 0
                )
            }
            decoration = verticalDecoration
        }
        // Every branch assigns a decoration, so the !! holds and exactly one decoration is added
        // per setupLayout call.
        view.addItemDecoration(decoration!!)
    }

    private fun bindAdapter(view: RecyclerView, grid: Boolean) {
        // Grid layouts use the picture adapter and the others use the recommend adapter; the
        // adapter is only reassigned when it differs from the current one, so an unchanged adapter
        // is not reset.
        val adapter = view.adapter
        val target: RecyclerView.Adapter<*> = if (grid) getPicAdapter() else getRecommendAdapter()
        if (adapter == null) {
            view.adapter = target
        } else if (adapter != target) {
            view.adapter = target
        }
    }

    private fun getPicAdapter(): PostPicAdapter {
        val current = picAdapter
        // A new adapter is built and cached when none exists or isAttached() returns true; its
        // expanded flag is fixed when it is built.
        return if (current == null || current.isAttached()) {
            PostPicAdapter(
                presenter2,
                isExpandedLayout()
            ).also { picAdapter = it }
        } else {
            current
        }
    }

    private fun getRecommendAdapter(): RecommendAdapter {
        val current = recommendAdapter
        // Same reuse rule as getPicAdapter.
        return if (current == null || current.isAttached()) {
            RecommendAdapter(presenter2).also { recommendAdapter = it }
        } else {
            current
        }
    }

    private fun getCoverCallback(): ImageLoader.LoadCallback<CommentBean.ThumbnailPicture> {
        // Built on first use and then shared by every thumbnail load: success clears the thumbnail
        // background, and failure calls reloadCover, which applies setImageFallback.
        val current = thumbnailCallback
        return if (current != null) {
            current
        } else {
            object : ImageLoader.LoadCallback<CommentBean.ThumbnailPicture> {
                override fun onLoadSuccess(bitmap: Bitmap?, data: CommentBean.ThumbnailPicture) {
                    imageHelper.clearBackground(thumbImage)
                }

                override fun onLoadFailed(data: CommentBean.ThumbnailPicture) {
                    reloadCover()
                }
            }.also { thumbnailCallback = it }
        }
    }

}
