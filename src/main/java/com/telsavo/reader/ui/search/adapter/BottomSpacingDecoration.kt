/*
 * Adds `spacing` pixels under the adapter's last item only, so with 10 items only position 9 gets
 * it. A view with no adapter position, or a list with no adapter, gets no spacing.
 */
package com.telsavo.reader.ui.search.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表底部留白：最后一项下方留出 spacing 像素，避免被底部按钮遮挡
 */
class BottomSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position == count - 1) {
            outRect.bottom = spacing
        }
    }
}
