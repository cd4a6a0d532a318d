/*
 * Gives items in a GridLayoutManager list evenly split gaps between columns and rows. It applies
 * only when the span count passed to the constructor is greater than 1 and matches the layout
 * manager's current span count; otherwise the default offsets are used. The per-item spacing is
 * spacing divided by the span count plus 0.5, passed through StringUtils.roundToInt. The total is
 * that spacing times (spanCount - 1). Each item's leading and trailing offsets add up to that
 * total, so every column gives up the same width.
 */
package com.telsavo.reader.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util4.StringUtils

class GridItemDecoration(spanCount: Int, spacing: Float) : RecyclerView.ItemDecoration() {
    private var spanCount = spanCount
    private val itemSpacing: Int

    private val totalSpacing: Int
    // left, top, right, bottom
    private val spacings = arrayOf(
            0,
            0,
            0,
            0
    )

    init {
        if (spanCount > 1) {
            itemSpacing = StringUtils.roundToInt(spacing / this.spanCount + 0.5f)
            totalSpacing = (this.spanCount - 1) * itemSpacing
        } else {
            itemSpacing = 0
            totalSpacing = 0
        }
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var spacingLayoutManager: RecyclerView.LayoutManager? = null

        if (spanCount > 1 && parent.layoutManager.also { spacingLayoutManager = it } is GridLayoutManager) {
            val layoutManager: GridLayoutManager = spacingLayoutManager as GridLayoutManager
            // If the layout manager's span count no longer matches the constructor value, spacing
            // is turned off instead of being recomputed.
            if (spanCount != layoutManager.getSpanCount()) {
                super.getItemOffsets(outRect, view, parent, state)
                return
            }
            val childPosition: Int = parent!!.getChildAdapterPosition(view)
            // The adapter position is -1 when the view has no current adapter position, for
            // example while it is being removed, so no spacing can be computed.
            if (childPosition <= -1) {
                super.getItemOffsets(outRect, view, parent, state)
                return
            }
            // The column comes straight from the position, which assumes that every item fills
            // exactly one span.
            val column: Int = childPosition % spanCount
            val row: Int = childPosition / spanCount

            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (column == 0) {

                    spacings.set(0, 0)
                    spacings.set(2, totalSpacing)
                } else {
                    // With spanCount 3 and itemSpacing 10, the total is 20, and the columns get
                    // (left, right) = (0, 20), (10, 10) and (20, 0). The gap between two columns
                    // is then 20 + 10 = 30.
                    spacings.set(0, column * itemSpacing)
                    spacings.set(2, totalSpacing - spacings[0])
                }

                if (row == 0) {
                    spacings.set(1, 0)
                } else {
                    // Rows after the first get itemSpacing + totalSpacing on top, which is 30 in
                    // the example above. This matches the gap between columns.
                    spacings.set(1, itemSpacing + totalSpacing)
                }

                spacings.set(3, 0)
            } else {
                // In a horizontal list the same split is applied with the axes swapped: columns
                // are spaced on top and bottom, and rows on the left.
                if (column == 0) {
                    spacings.set(1, 0)
                    spacings.set(3, totalSpacing)
                } else {
                    spacings.set(1, column * itemSpacing)
                    spacings.set(3, totalSpacing - spacings[1])
                }

                if (row == 0) {
                    spacings.set(0, 0)
                } else {
                    spacings.set(0, itemSpacing + totalSpacing)
                }

                spacings.set(2, 0)
            }

            outRect.set(
                    spacings[0],
                    spacings[1],
                    spacings[2],
                    spacings[3]
            )
            return
        }

        super.getItemOffsets(outRect, view, parent, state)
    }
}
