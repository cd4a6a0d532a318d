/*
 * Lists side tab labels in a RecyclerView and draws the selected row bold. Selection changes in
 * two ways: selectPosition, for code, redraws every row and reports nothing, while a user tap
 * stores the new position and reports old and new to OnSideTabSelectedListener, which must redraw
 * the rows itself. Taps on String labels are also tracked with the adapter's gender.
 */
package com.telsavo.reader.ui.store.category

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RankBoardInfo
import analytics.events.EventTracker
import app.util4.ClickUtils

class SideTabAdapter<T>(val context: Context, val items: List<T>, private val gender: String) :
    RecyclerView.Adapter<SideTabAdapter.BoyBookViewHolder>() {

    var selectedPosition: Int = 0
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int?) {
        // Null and the already selected value are ignored, so a scroll that repeats the current
        // tab causes no redraw.
        if (position != null) {
            if (selectedPosition == position) {
                return // 如果值没有变化，不执行任何操作
            }
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    private var listener: OnSideTabSelectedListener? = null

    interface OnSideTabSelectedListener {
        fun onSelectionChanged(previousPosition: Int, currentPosition: Int)
    }

    fun setOnSideTabSelectedListener(listener: OnSideTabSelectedListener) {
        this.listener = listener
    }

    private var lastSelectedPosition: Int = -1
    /**
     * When false, taps are ignored and the selection stays put.
     */
    var enabled: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoyBookViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(2131493424, parent, false)
        return BoyBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: BoyBookViewHolder, position: Int) {
        // Labels come from a String as is or from a RankBoardInfo's rankName; other types leave
        // whatever text the recycled row already had.
        if (items[position] is String) {
            holder.titleView.text = items[position] as String
        } else if (items[position] is RankBoardInfo) {
            holder.titleView.text = (items[position] as RankBoardInfo).rankName
        }

        holder.titleView.isSelected = selectedPosition == holder.adapterPosition

        // 设置选中状态的 Typeface
        if (holder.titleView.isSelected) {
            holder.titleView.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.titleView.typeface = Typeface.DEFAULT
        }

        holder.titleView.setOnClickListener {
            if (ClickUtils.isNotFastClick(it.id, 400) && enabled) {
                // adapterPosition is read at tap time rather than captured at bind, so rows that
                // moved still report their current index.
                if (selectedPosition == holder.adapterPosition) {
                    return@setOnClickListener
                }

                lastSelectedPosition = selectedPosition
                selectedPosition = holder.adapterPosition
                // adapterPosition is -1 when the row no longer has a position, and the tracking
                // and listener are then skipped.
                if (selectedPosition != -1 && items.size > selectedPosition) {
                    if (items[selectedPosition] is String) {
                        trackCategoryClick(items[selectedPosition].toString())
                    }
                    listener?.onSelectionChanged(lastSelectedPosition, selectedPosition)
                }
            }
        }
    }

    fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class BoyBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_side_tab)
    }

    fun trackCategoryClick(category: String) {
        EventTracker.trackClickWithGender(context, category, "categoryIndex", "button", gender)
    }
}
