/*
 * Adds top spacing to RecyclerView items: topFirst above the item at adapter position 0 and
 * topOther above every other item.
 */
package com.telsavo.reader.ui.zonghengvip.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CustomItemDecoration(
    private val topFirst: Int,
    private val topOther: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // A view being removed can return NO_POSITION (-1), which gets topOther.
        val position: Int = parent.getChildAdapterPosition(view)
        if (position == 0) {
            // 如果是第一个项目，设置顶部边距为 topFirst
            outRect.top = topFirst
        } else {
            // 对于其他项目，设置顶部边距为 topOther
            outRect.top = topOther
        }
    }
}
