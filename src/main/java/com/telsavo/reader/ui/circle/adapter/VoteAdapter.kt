/*
 * Shows the options of a vote through CircleVoteHolder, all sharing one VotePresenter. setItems
 * replaces the list and always redraws. playAnimation marks every option for animation and rebinds
 * the whole range, but only while the adapter is attached to a RecyclerView. Detaching clears the
 * flag but keeps the list.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.VotePresenter
import com.telsavo.reader.ui.circle.bean.VoteItemChildBean
import com.telsavo.reader.ui.circle.holder.CircleVoteHolder

class VoteAdapter(presenterPrams: VotePresenter): RecyclerView.Adapter<CircleVoteHolder>() {

    private val presenter = presenterPrams

    /**
     * Guards against negative, past-end and missing-list positions by returning null.
     */
    fun getItem(position: Int): VoteItemChildBean? {

        if (position < 0) return null
        val currentList = items ?: return null
        if (currentList.size <= position) return null
        return currentList[position]
    }

    private var items: List<VoteItemChildBean>? = null

    private var attached = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleVoteHolder {
        val holder = LayoutInflater.from(parent.context).inflate(2131493288, parent, false)
        return CircleVoteHolder(holder, presenter)
    }

    /**
     * The id is only checked to be non-negative; it does not select which options animate.
     */
    fun playAnimation(id: Int) {
        if (!attached) {
            return
        }
        if (id < 0) return
        if (itemCount <= 0) return
        // Every option is flagged, so each rebound holder sees isAnimation set.
        items?.forEach { it.isAnimation = true }
        if (itemCount <= 0) return
        // Rebinds positions 0 through itemCount - 1, for example 0 to 3 for four options.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onBindViewHolder(holder: CircleVoteHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<VoteItemChildBean>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attached = true
        super.onAttachedToRecyclerView(recyclerView)
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attached = false
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
