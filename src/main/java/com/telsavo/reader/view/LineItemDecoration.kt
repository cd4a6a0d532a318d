/*
 * Gives a linear list per-item offsets. The leading edge gets spacing, except that position 0 can
 * take firstOffset, and the trailing edge of the last adapter item takes lastOffset. The view
 * holder is looked up only when firstOffset or lastOffset is non-negative. Without a holder every
 * item just gets spacing on its leading edge.
 */
package com.telsavo.reader.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Adds spacing before every item along the axis: orientation is RecyclerView's HORIZONTAL or
 * VERTICAL. Any other value leaves the offsets empty.
 */
class LineItemDecoration @JvmOverloads constructor(
    spacing: Int,
    orientation: Int,
    firstOffset: Int,
    lastOffset: Int = 0
) : RecyclerView.ItemDecoration() {

    private val spacing: Int
    private val orientation: Int
    private val firstOffset: Int
    private val lastOffset: Int

    /**
     * Returns null for a null view or one with no parent; otherwise the given RecyclerView
     * supplies the holder.
     */
    fun findViewHolder(parent: RecyclerView?, view: View?): RecyclerView.ViewHolder? {
        if (view == null) {
            return null
        } else {
            return if (view.parent == null) null else parent!!.getChildViewHolder(view)
        }
    }

    /**
     * Any value of -1 or lower counts as unset; 0 counts as set.
     */
    fun hasLastOffset(): Boolean {
        return lastOffset > -1
    }

    /**
     * Same rule as hasLastOffset: -1 disables firstOffset, while 0 means the first item sits flush
     * with the edge.
     */
    fun hasFirstOffset(): Boolean {
        return firstOffset > -1
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base call zeroes outRect, so every side not assigned below stays 0.
        super.getItemOffsets(outRect, view, parent, state)
        var holder: RecyclerView.ViewHolder? = null
        if (hasFirstOffset() || hasLastOffset()) {
            holder = this.findViewHolder(parent, view)
        }
        when (orientation) {
            RecyclerView.HORIZONTAL -> if (holder != null) {
                val position = holder.adapterPosition
                // Position 0 takes firstOffset, when set, in place of spacing. The last position also gets
                // lastOffset on its trailing edge.
                outRect.left = if (position == 0 && hasFirstOffset()) this.firstOffset else this.spacing
                // A null adapter counts as 0 items; with 3 items, position 2 gives 3 == 3, so only
                // that item takes lastOffset on its right.
                if (parent.adapter?.itemCount ?: 0 == position + 1) {
                    outRect.right = this.lastOffset
                }
            } else {
                outRect.left = this.spacing
            }
            RecyclerView.VERTICAL -> if (holder != null) {
                val position = holder.adapterPosition
                outRect.top = if (position == 0 && hasFirstOffset()) this.firstOffset else this.spacing
                // Vertical twin of the horizontal check: with 3 items, position 2 gets lastOffset
                // as its bottom.
                if (parent.adapter?.itemCount ?: 0 == position + 1) {
                    outRect.bottom = this.lastOffset
                }
            } else {
                outRect.top = this.spacing
            }
        }
    }

    /**
     * Runs after the property declarations, so the fields are set before any offsets are
     * requested.
     */
    init {
        this.orientation = orientation
        this.spacing = spacing
        this.firstOffset = firstOffset
        this.lastOffset = lastOffset
    }
}
