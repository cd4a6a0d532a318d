/*
 * Shows recommendation entries through RecommendHolder, choosing between two layouts by each
 * item's viewType. The number of entries shown is capped at the presenter's span count. An
 * attached flag, kept by the RecyclerView attach and detach callbacks, gates redraws in setItems,
 * and detaching drops the list.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.PostItemPresenter
import com.telsavo.reader.ui.circle.bean.RecommendViewBean
import com.telsavo.reader.ui.circle.holder.RecommendHolder

class RecommendAdapter(presenterPrams: PostItemPresenter): RecyclerView.Adapter<RecommendHolder>() {

    private val presenter = presenterPrams

    private var items: List<RecommendViewBean>? = null

    private var attached = false

    /**
     * Returns null for out-of-range positions or a missing list instead of throwing;
     * onBindViewHolder and getItemViewType both rely on this.
     */
    fun getItem(position: Int): RecommendViewBean? {
        if (position < 0) return null
        val currentList = items ?: return null
        if (position >= currentList.size) return null
        return currentList[position]
    }
    fun isAttached(): Boolean = attached

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendHolder {
        // Type 1, which also covers items with no viewType, gets one layout; every other value
        // gets the second.
        if (viewType == 1){
            val holder = LayoutInflater.from(parent.context).inflate(2131493283, parent, false)
            return RecommendHolder(holder, viewType, presenter)
        }
        val holder = LayoutInflater.from(parent.context).inflate(2131493284, parent, false)
        return RecommendHolder(holder, viewType, presenter)
    }

    override fun onBindViewHolder(holder: RecommendHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<RecommendViewBean>?) {
        this.items = items
        if (attached) notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Example: 6 entries with a span count of 4 give a count of 4; 2 entries give 2.
        return if ((items?.size ?: 0) > presenter.getSpanCount()) {
            presenter.getSpanCount()
        } else {
            items?.size ?: 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        val postBaseBean = getItem(position)
        // A null item falls back to type 1.
        return postBaseBean?.viewType ?: 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attached = true
        super.onAttachedToRecyclerView(recyclerView)
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attached = false
        super.onDetachedFromRecyclerView(recyclerView)
        // Dropped on detach, so setItems must be called again after reattaching.
        items = null
    }
}
