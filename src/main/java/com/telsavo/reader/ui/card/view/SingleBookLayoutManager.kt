/*
 * Lays out only the last four adapter items (fewer if there are fewer), each centered in the
 * RecyclerView and stacked on one another. Later positions are added later, so they are drawn on
 * top. All attached views are scrapped first, so every layout pass rebuilds the stack from
 * scratch.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SingleBookLayoutManager(context: Context) : LinearLayoutManager(context) {
    //自定义布局
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        //分离
        detachAndScrapAttachedViews(recycler)
        //布局
        val endPosition = itemCount
        // Example: 10 items lay out positions 6 to 9, and 3 items lay out positions 0 to 2.
        val startPosition = if (endPosition < 4) 0 else endPosition - 4
        var itemLeft: Int
        var itemTop: Int
        for (i in startPosition until endPosition) {
            //根据position返回View
            val child = recycler.getViewForPosition(i)
            //添加View
            addView(child)

            //测量
            measureChildWithMargins(child, 0, 0)

            //摆放
            itemLeft = (width - getDecoratedMeasuredWidth(child)) / 2
            // Centering example: a width of 1080 and a child of 800 give itemLeft 140; height
            // works the same way.
            itemTop = (height - getDecoratedMeasuredHeight(child)) / 2
            layoutDecoratedWithMargins(
                child,
                itemLeft,
                itemTop,
                itemLeft + getDecoratedMeasuredWidth(child),
                itemTop + getDecoratedMeasuredHeight(child)
            )
        }
    }

    /**
     * Wrap-content params let each child measure to its own size before it is centered.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        //设置LayoutParams
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

}
