/*
 * Shows the followed-circles module: a titled container above a horizontal FollowCircleAdapter
 * list whose entries share this holder's FollowCirclePresenter2. Each holder builds its own
 * presenter over a ReplyModelImpl of the same view params. Construction sets the title text and
 * margins, sizes and wires the list, and then attaches the holder as the presenter's CircleView2.
 * Binds are delegated to the presenter, which calls back reset, setItems and updateItem.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleViewParams
import app.circle.feed.CircleView2
import app.circle.feed.FollowCirclePresenter2
import app.circle.feed.ReplyModelImpl
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.adapter.FollowCircleAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.bean.FollowCircleItemBean
import com.telsavo.reader.view.LineItemDecoration

/**
 * 关注圈子
 */
class FollowCircleHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams), CircleView2 {
    /**
     * Stays null when the layout has no list view; in that case reset and setItems do nothing.
     */
    private var adapter: FollowCircleAdapter? = null
    private val presenter5: FollowCirclePresenter2 = FollowCirclePresenter2(ReplyModelImpl(circleItemPrams), circleItemPrams)
    private val containerView: View?
    private val titleView: TextView?
    private val recyclerView: RecyclerView?

    init {
        containerView = item.findViewById(R.id.layout_submenu2)
        titleView = item.findViewById(R.id.tv_submenu_title2)
        if (titleView != null) {
            titleView.visibility = View.VISIBLE
        }
        if (titleView != null) {
            titleView.text = presenter5.styler().getStringRes(R.string.receive_mobile_call)
        }
        recyclerView = item.findViewById(2131298636)
        applyEndMargin(containerView, titleView)
        // Sizing and adapter setup run before attachView, so the adapter is ready for the
        // presenter's setItems and reset calls.
        this.setupRecyclerView()
        presenter5.attachView(this)
        presenter5.release()
    }

    override fun onBindEmpty(position: Int) {
        presenter5.bindEmpty(position)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        // Only a FollowCircleItemBean carries the circle list; every other type is bound as empty.
        if (bean is FollowCircleItemBean) {
            presenter5.bindData(bean as BaseCircleItemBean<List<FollowCircleBean>>, position)
        } else {
            presenter5.bindEmpty(position)
        }
    }

    fun applyEndMargin(containerView: View?, titleView: TextView?) {
        val styler = presenter5.styler()
        // Only the container's end padding is zeroed; start, top and bottom keep their current
        // values. The title's end margin takes the scaled edgePadding instead. For example, if
        // that scales to 16 px, the title sits 16 px from the end while the container has no end
        // padding.
        containerView?.setPaddingRelative(containerView.paddingStart, containerView.paddingTop, 0, containerView.paddingBottom)
        val params: ViewGroup.LayoutParams? = titleView?.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            val margin: Int = styler.scaledPx(styler.edgePadding)
            // The params are reassigned only when the margin actually changes, because assigning
            // layoutParams requests a new layout.
            if (params.marginEnd != margin) {
                params.marginEnd = margin
                titleView?.layoutParams = params
            }
        }
    }

    /**
     * 设置rv
     */
    private fun setupRecyclerView() {
        recyclerView?.let { recyclerView ->
            this.adjustHeight(recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            val styler: ChapterItemStyler = presenter5.styler()
            // Spacing between horizontal entries is the scaled tag height.
            val space: Int = styler.scaledPx(styler.getTagHeight())
            val decoration = LineItemDecoration(space, RecyclerView.HORIZONTAL, 0)
            val adapter = FollowCircleAdapter(presenter5)
            recyclerView.addItemDecoration(decoration)
            this.adapter = adapter
            recyclerView.adapter = adapter
        }
    }

    /**
     * 改变高度
     *
     * @param recyclerView rv
     */
    private fun adjustHeight(recyclerView: RecyclerView) {
        val styler: ChapterItemStyler = presenter5.styler()
        // A list without layout params is left as it is.
        val params: ViewGroup.LayoutParams = recyclerView.layoutParams ?: return
        if (params is ViewGroup.MarginLayoutParams) {
            // The margins are applied before any height decision, so they hold even when the
            // height step returns early.
            params.topMargin = styler.scaledPx(styler.verticalGap)
            params.bottomMargin = styler.scaledPx(styler.verticalPadding)
            recyclerView.layoutParams = params
        }
        // The list height becomes the computed title width, for example 240 px. A result of 0 or
        // less falls back to minChapterWidth, but only when the height is a negative size constant
        // such as MATCH_PARENT (-1) or WRAP_CONTENT (-2); a fixed height is kept.
        val width: Int = styler.computeTitleWidth(recyclerView.context)
        if (width <= 0) {
            if (params.height < 0) {
                params.height = styler.minChapterWidth
                recyclerView.layoutParams = params
            }
            return
        }
        if (params.height == width) {
            recyclerView.layoutParams = params
            return
        }
        params.height = width
        recyclerView.layoutParams = params
    }

    /**
     * 清空列表
     */
    override fun reset() {
        adapter?.setItems(null)
    }

    /**
     * 更新
     *
     * @param position 位置
     */
    override fun updateItem(position: Int) {
        // Only passes the container and position to bindClick; list content changes through
        // setItems and reset.
        bindClick(containerView, position)
    }

    override fun setItems(list: MutableList<FollowCircleBean>) {
        adapter?.setItems(list)
    }
}
