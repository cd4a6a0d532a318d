/*
 * Renders one page of the like-follow carousel as a vertical list: bound page lists and empty
 * binds both go to a LikeFollowAdapter along with the position, and that adapter shares the parent
 * FollowPresenter.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.circle.feed.FollowPresenter

import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.adapter.LikeFollowAdapter
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.view.LineItemDecoration

class LikeFollowVpHolder(item: View,parentPresenter:FollowPresenter) : BaseCircleThirdHolder<List<LikeFollowBean>, FollowPresenter>(item,parentPresenter) {

    private val recyclerView:RecyclerView? =  item.findViewById(R.id.viewpager_rv)
    /**
     * Stays null when the layout has no viewpager_rv, so binds become no-ops.
     */
    private var adapter: LikeFollowAdapter? = null

    init {
        setupRecyclerView()
    }

    override fun onViewClick(view: View) {

    }

    override fun onBindEmpty(position: Int) {
        // An empty bind passes null items with the position, so the adapter decides what to show.
        adapter?.updateItems(null,position)
    }

    override fun onBindItem(bean: List<LikeFollowBean>, position: Int) {
        adapter?.updateItems(bean,position)
    }


    /**
     * 初始化recyclerView
     */
    private fun setupRecyclerView() {
        val recyclerView = recyclerView ?: return
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        val adapter = LikeFollowAdapter(parentPresenter)
        // The styler's divider margin is scaled once and passed as both outer arguments of the
        // line decoration.
        val left: Int = parentPresenter.styler().scaledPx(
            parentPresenter.styler().getDividerMargin()
        )
        val decoration = LineItemDecoration(left, RecyclerView.VERTICAL, left)
        this.adapter = adapter
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
    }
}
