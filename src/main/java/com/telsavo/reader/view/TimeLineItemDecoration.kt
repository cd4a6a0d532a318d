/*
 * Draws a vertical timeline beside the milestone rows of a RecyclerView. getItemOffsets indents
 * MilepostMonthHolder rows of viewType 1 by lineX to make room for the line. onDraw draws a
 * segment for each such row at x = lineX / 2, using the dark or light colour chosen at
 * construction. Each segment is stretched by lineOffset at its top when the milepost is completed,
 * and at its bottom when it is rewarded.
 */
package com.telsavo.reader.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.MilepostAdapter

class TimeLineItemDecoration(val context: Context, isDark: Boolean) : RecyclerView.ItemDecoration() {

    val linePaint: Paint = Paint()
    val lineX: Int
    val lineOffset: Int


    init {
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = DisplayUtils.scaleIntByAppDensity(1).toFloat()
        if (isDark) {
            linePaint.color = ColorDrawableUtils.getColorFromContext(context, R.color.C12)
        } else {
            linePaint.color = ColorDrawableUtils.getColorFromContext(context, R.color.C3)
        }

        // With lineX at 30 px, for example, the line sits at x 15, centred in the 30 px left
        // inset.
        lineX = DisplayUtils.scaleIntByAppDensity(15)
        lineOffset = DisplayUtils.scaleIntByAppDensity(2)
    }

    /**
     * onDraw overwrites these for each row it draws, so values set from outside do not last past
     * the next draw.
     */
    var topInset = 0
    var bottomInset = 0


    fun findViewHolder(recyclerView: RecyclerView, ancestor: View?): RecyclerView.ViewHolder? {
        if (ancestor == null) return null
        if (ancestor.parent == null) return null
        return recyclerView.getChildViewHolder(ancestor)
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val viewHolder = findViewHolder(parent, view)

        if (viewHolder != null && viewHolder is MilepostAdapter.MilepostMonthHolder) {
            // Other view types, and other holders, keep the offsets that super set.
            when (viewHolder.viewType) {
                1 -> {
                    outRect.left = lineX
                }
                0 -> {
                    outRect.left = 0
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val childCount = parent.childCount


        if (childCount > 0) {

            var index = 0
            // The do-while runs only inside the childCount > 0 check, so it never reads from an
            // empty list.
            do {
                val view = parent.getChildAt(index)

                if (view != null) {
                    val viewHolder = findViewHolder(parent, view)

                    if (viewHolder != null && viewHolder is MilepostAdapter.MilepostMonthHolder) {
                        if (viewHolder.viewType == 1) {

                            val milepost = viewHolder.item

                            if (milepost != null) {

                                if (milepost.completed) {
                                    // A negative top inset starts the line above the row. With top
                                    // 100, bottom 200 and lineOffset 4, a completed and rewarded
                                    // row draws from 96 to 204.
                                    topInset = -lineOffset
                                } else {
                                    topInset = 0
                                }
                                if (milepost.rewarded) {
                                    bottomInset = lineOffset
                                } else {
                                    bottomInset = 0
                                }

                                // Drawing in onDraw puts the line beneath the item views.
                                canvas.drawLine(lineX / 2.0f, view.top.toFloat() + topInset, lineX / 2.0f, view.bottom.toFloat() + bottomInset, linePaint)
                            }
                        }
                    }
                }

                index++
            } while (index < childCount)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
    }

}
