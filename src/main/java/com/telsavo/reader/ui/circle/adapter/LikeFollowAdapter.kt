/*
 * Shows a list of LikeFollowBean rows, each bound by a LikeFollowChildHolder that shares the
 * adapter's FollowPresenter. updateItems replaces the list and a single highlight position
 * together, then redraws every row; each holder receives that same highlight position before its
 * row data.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.FollowPresenter
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.holder.LikeFollowChildHolder

class LikeFollowAdapter(presenterPrams: FollowPresenter) : RecyclerView.Adapter<LikeFollowChildHolder>() {

    private val presenter = presenterPrams

    private var items: List<LikeFollowBean>? = null

    /**
     * -1 means no row is highlighted until updateItems supplies a position.
     */
    private var highlightPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeFollowChildHolder {
        val holder = LayoutInflater.from(parent.context).inflate(2131493266, parent, false)
        return LikeFollowChildHolder(holder, presenter)
    }

    override fun onBindViewHolder(holder: LikeFollowChildHolder, position: Int) {
        // Passed before bind, so the highlight is already set on the holder when the row data is
        // filled in.
        holder.setPosition(highlightPosition)
        holder.bind(items?.get(position), position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<LikeFollowBean>?, highlightPosition: Int) {
        this.items = items
        this.highlightPosition = highlightPosition
        notifyDataSetChanged()
    }
}
