/*
 * Shows a list of followed-circle beans with one FollowCircleChildHolder per entry, each built
 * from the same layout and given the presenter passed in. setItems swaps the whole list and
 * redraws every row. A null list shows nothing.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.FollowCirclePresenter2
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.holder.FollowCircleChildHolder

/**
 * @Description  关注圈子列表适配器
 */
class FollowCircleAdapter(presenterPrams: FollowCirclePresenter2) :
    RecyclerView.Adapter<FollowCircleChildHolder>() {

    private val presenter = presenterPrams

    /**
     * Null until setItems is called. getItemCount then reports 0, so onBindViewHolder only runs on
     * a non-null list.
     */
    private var items: List<FollowCircleBean>? = null

    override fun onBindViewHolder(holder: FollowCircleChildHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowCircleChildHolder {
        return FollowCircleChildHolder(
            LayoutInflater.from(parent.context).inflate(2131493269, parent, false),
            presenter
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<FollowCircleBean>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

}
