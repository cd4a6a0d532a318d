/*
 * Reserves space after each RecyclerView item and paints a drawable divider into that space.
 * getItemOffsets adds the divider's intrinsic height below each item for VERTICAL, and its
 * intrinsic width to the right for any other orientation. onDraw then calls drawVertical or
 * drawHorizontal, which place the drawable against the bottom or right edge of each child's
 * decorated bounds. When showLastDivider is false, both the offset and the drawing are skipped for
 * the item at the last adapter position. A null divider gives zero offsets and draws nothing, and
 * the bounds Rect is scratch space reused by both draw paths.
 */
package com.telsavo.reader.view

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LineDividerItemDecoration : RecyclerView.ItemDecoration {

    private val orientation: Int
    private val showLastDivider: Boolean
    private val divider: Drawable?

    private val bounds = Rect()

    constructor(orientation: Int, divider: Drawable?, showLastDivider: Boolean) {
        this.orientation = orientation
        this.divider = divider
        this.showLastDivider = showLastDivider
    }

    fun shouldSkipLast(): Boolean = !showLastDivider

    /**
     * True only when the last divider is hidden and the view holds the last adapter position; a
     * view with no adapter position (-1) fails the first check and still gets its divider.
     */
    fun isSkippedLastChild(parent: RecyclerView, view: View): Boolean {
        if (shouldSkipLast()) {
            val viewPosition = parent.getChildAdapterPosition(view)
            if (viewPosition > -1 && viewPosition == getLastItemIndex(parent)) {
                return true
            }
        }
        return false
    }

    /**
     * Counts from the adapter, not from the attached children: 5 items give 4, while no adapter or
     * 0 items give -1, which no valid position can match.
     */
    fun getLastItemIndex(parent: RecyclerView): Int {
        val adapter = parent.adapter
        val lastIndex: Int = if (adapter == null) 0 else adapter.itemCount
        return lastIndex - 1
    }

    fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        // Returns before canvas.save, so an early exit never leaves an unmatched restore.
        val mDivider = divider ?: return
        canvas.save()
        val top: Int
        val bottom: Int
        // With clipToPadding the divider only spans the padded area, and the clip stops dividers
        // of children scrolled under the padding from showing there.
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }
        val childCount = parent.childCount
        var index = 0
        // index is advanced as each child is read, and the loop ends once it reaches childCount;
        // an empty list never enters it.
        while (childCount > 0) {
            val child = parent.getChildAt(index++)
            if (child == null || isSkippedLastChild(parent, child)) {
                if (index < childCount) {
                    continue
                }
                break
            }
            val layoutManager = parent.layoutManager
            // Fills bounds with the child's rect including margins and decoration offsets, so its
            // right edge already contains the width reserved by getItemOffsets.
            layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            val right = bounds.right + Math.round(child.translationX)
            // The divider fills the last intrinsicWidth pixels of that rect: a right edge of 300
            // with a width of 2 gives 298..300, shifted by any translationX the child has.
            val left = (right - mDivider.intrinsicWidth)
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(canvas)
            if (index < childCount) {
                continue
            }
            break
        }
        canvas.restore()
    }


    fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val mDivider = divider ?: return
        canvas.save()
        var left = 0
        var right = 0
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            right = parent.width
        }
        val childCount = parent.childCount
        var index = 0
        while (childCount > 0) {
            val child = parent.getChildAt(index++)
            if (child == null || isSkippedLastChild(parent, child)) {
                if (index < childCount) {
                    continue
                }
                break
            }
            // Same lookup as in drawHorizontal, but asked of the RecyclerView directly.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val bottom = bounds.bottom + Math.round(child.translationY)
            // A bottom of 400 with an intrinsicHeight of 1 draws at 399..400, inside the gap
            // reserved below the item.
            val top: Int = (bottom - mDivider.intrinsicHeight)
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(canvas)
            if (index < childCount) {
                continue
            }
            break
        }
        canvas.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // No drawable means no reserved space, which keeps the layout in step with the draw
        // methods that draw nothing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // 注意，是否跳到最后一个可见item是在这个判断里，并不是只在判断竖向的showLastDivider
            if (shouldSkipLast()) {
                val viewPosition = parent.getChildAdapterPosition(view)
                if (viewPosition > -1 && viewPosition == getLastItemIndex(parent)) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
            }
            // divider is a val checked above, so !! cannot fail here; the bottom offset is exactly
            // the band that drawVertical paints.
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        } else {
            // 注意，是否跳到最后一个可见item是在这个判断里，并不是只在判断竖向的showLastDivider
            if (shouldSkipLast()) {
                val viewPosition = parent.getChildAdapterPosition(view)
                if (viewPosition > -1 && viewPosition == getLastItemIndex(parent)) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
            }
            // Any orientation other than VERTICAL reserves width on the right edge, which matches
            // drawHorizontal.
            outRect.set(0, 0, divider!!.intrinsicWidth, 0)
        }
    }

    override fun onDraw(
        canvas: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)
        // Without a layout manager there are no laid-out children, so both draw paths are skipped.
        if (parent.layoutManager == null) {
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent)
        } else {
            drawHorizontal(canvas, parent)
        }
    }
}
