/*
 * Spaces and draws separators between rows of a RecyclerView backed by a CircleListAdapter.
 * getItemOffsets subtracts the adapter's header count from each position. It then picks the row's
 * top gap from the row's view type and from the type of the data item before it. onDraw paints
 * into those gaps in one of two ways: a full-width line filling the lineSpacing gap around types 4
 * and 5, or an inset line between consecutive rows of types 2 and 3. Every size and color starts
 * at 0 and comes only from the setters, so nothing is drawn until a color and width are set.
 */
package com.telsavo.reader.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.ui.circle.adapter.CircleListAdapter
import com.telsavo.reader.ui.circle.holder.BaseCircleHolder

class CircleLineItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Both line styles share this paint, so setupPaint rewrites its color and stroke width before
     * every draw.
     */
    private val linePaint: Paint

    private var lineSpacing = 0
    private var firstLineSpacing = 0
    private var lineColor = 0
    private var headerSpacing = 0
    private var bodySpacing = 0
    private var lineWidth = 0
    private var secondLineColor = 0
    private var lineInset = 0
    private var sectionSpacing = 0
    init {
        this.linePaint = Paint().apply {
            isAntiAlias = true
        }
    }

    fun setHeaderSpacing(headerSpacing: Int) {
        this.headerSpacing = headerSpacing
    }

    fun setBodySpacing(bodySpacing: Int) {
        this.bodySpacing = bodySpacing
    }

    fun setSectionSpacing(sectionSpacing: Int) {
        this.sectionSpacing = sectionSpacing
    }

    fun getSectionSpacing(): Int = sectionSpacing

    fun setLineWidth(lineWidth: Int) {
        this.lineWidth = lineWidth
    }

    fun getLineWidth(): Int = lineWidth

    fun setLineSpacing(lineSpacing: Int) {
        this.lineSpacing = lineSpacing
    }

    fun setFirstLineSpacing(firstLineSpacing: Int) {
        this.firstLineSpacing = firstLineSpacing
    }

    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
    }

    fun setSecondLineColor(color: Int) {
        this.secondLineColor = color
    }

    fun setLineInset(inset: Int) {
        this.lineInset = inset
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val holder = getValidChildHolder(parent, view) ?: return
        val adapter = getCircleAdapter(parent) ?: return
        val adapterPosition = holder.getAdapterPosition()
        val dataPosition = toDataPosition(adapter, adapterPosition)
        // Header rows, and rows with no adapter position, come out negative and keep the zero
        // offset set by super.
        if (dataPosition < 0) return
        val currentItemType = holder.itemViewType
        if (currentItemType < 0) {
            return
        }
        // The first data row depends only on its own type; types not listed keep a top of 0.
        if (dataPosition == 0) {
            outRect.top = 0
            when (currentItemType) {
                1 -> outRect.top = firstLineSpacing
                2, 3 -> outRect.top = sectionSpacing
                4, 5 -> outRect.top = headerSpacing
                10 -> outRect.top = 0
            }
            return
        }

        // After the first row, types 4 and 5 always get lineSpacing whatever precedes them, which
        // matches the lines onDraw draws above them.
        if (currentItemType == 4) {
            outRect.top = lineSpacing
            return
        }

        if (currentItemType == 5) {
            outRect.top = lineSpacing
            return
        }

        val previousItemType = getPreviousItemType(adapter, dataPosition)
        if (previousItemType < 0) return

        // Example: types [1, 2, 2] after one header map to data positions 0, 1 and 2. The last row
        // has previous type 2 and current type 2, so it gets bodySpacing. A previous 2 or 3 with a
        // current type outside 1, 2 and 3 leaves top at 0 from super.
        when (previousItemType) {
            1 -> outRect.top = firstLineSpacing
            2 -> when (currentItemType) {
                1 -> outRect.top = firstLineSpacing
                2,
                3 -> outRect.top = bodySpacing
            }
            3 -> when (currentItemType) {
                1 -> outRect.top = firstLineSpacing
                2,
                3 -> outRect.top = bodySpacing
            }
            4,
            5 -> outRect.top = lineSpacing
            10 -> outRect.top = 0
            else -> outRect.top = 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager == null) return
        val childCount = parent.childCount
        val adapter = getCircleAdapter(parent) ?: return

        canvas.save()
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i) ?: continue
            val holder = getChildHolder(parent, child)
            if (holder !is BaseCircleHolder) continue
            val adapterPosition = holder.getAdapterPosition()
            val dataPosition = toDataPosition(adapter, adapterPosition)
            // Data position 0 is skipped along with headers, so no line is ever drawn above the
            // first data row.
            if (dataPosition <= 0) continue
            val viewType = holder.itemViewType
            // Rows of type 4 or 5, and any row whose previous row is 4 or 5, get the full-width
            // line.
            when (viewType) {
                4 -> if (setupPaint(
                        lineSpacing,
                        lineColor
                    )
                ) {
                    drawDivider(canvas, parent, child)
                }

                5 -> if (setupPaint(
                        lineSpacing,
                        lineColor
                    )
                ) {
                    drawDivider(canvas, parent, child)
                }

                else -> {
                    val previousItemType = getPreviousItemType(adapter, dataPosition)
                    when (previousItemType) {
                        4 -> if (setupPaint(
                                lineSpacing,
                                lineColor
                            )
                        ) {
                            drawDivider(canvas, parent, child)
                        }

                        5 -> if (setupPaint(
                                lineSpacing,
                                lineColor
                            )
                        ) {
                            drawDivider(canvas, parent, child)
                        }

                        2,
                        3 -> {
                            val currentViewType = holder.itemViewType
                            if ((currentViewType == 2 || currentViewType == 3) &&
                                setupPaint(lineWidth, secondLineColor)
                            ) {
                                // Example: a top of 200, bodySpacing 20 and lineWidth 2 give a
                                // center of 191. lineInset trims both ends, and the right end is
                                // clamped at 0.
                                val center = child.top.toFloat() - (bodySpacing - lineWidth.toFloat()) / 2
                                val left = child.left.toFloat() + lineInset
                                val right = Math.max(0f, child.right.toFloat() - lineInset)
                                canvas.drawLine(left, center, right, center, linePaint)
                            }
                        }
                    }
                }
            }
        }

        canvas.restore()
    }

    private fun drawDivider(canvas: Canvas, parent: RecyclerView, child: View) {
        // The stroke width is lineSpacing, so centring the line half a gap above the child fills
        // the gap. A top of 200 and spacing of 10 give a line at 195 that covers 190 to 200.
        val top = child.top - lineSpacing / 2f
        val bottom = top
        val left = 0f
        val right = parent.right.toFloat()
        canvas.drawLine(left, top, right, bottom, linePaint)
    }

    private fun setupPaint(lineWidth: Int, lineColor: Int): Boolean {
        // A color of 0, or a width of 0 or less, turns the line off, and callers then skip the
        // draw.
        if (lineColor == 0 || lineWidth <= 0) return false
        linePaint.color = lineColor
        linePaint.strokeWidth = lineWidth.toFloat()
        return true
    }

    private fun getCircleAdapter(parent: RecyclerView): CircleListAdapter? {
        val adapter = parent.adapter
        return if (adapter is CircleListAdapter) adapter else null
    }

    private fun getValidChildHolder(parent: RecyclerView, child: View?): RecyclerView.ViewHolder? {
        if (child == null) return null
        // A view with no parent yields no holder, so the row is skipped.
        if (child.parent == null) {
            return null
        }
        return parent.getChildViewHolder(child)
    }

    private fun getChildHolder(parent: RecyclerView, child: View?): RecyclerView.ViewHolder? {
        if (child == null) return null
        if (child.parent == null) return null
        return parent.getChildViewHolder(child)
    }

    private fun toDataPosition(adapter: CircleListAdapter, adapterPosition: Int): Int {
        // Example: with 2 headers, adapter position 5 is data position 3. NO_POSITION (-1) always
        // yields a negative value.
        return adapterPosition - adapter.getHeaderCount()
    }

    private fun getPreviousItemType(adapter: CircleListAdapter, dataPosition: Int): Int {
        return getItemTypeAt(adapter, dataPosition - 1)
    }

    private fun getItemTypeAt(adapter: CircleListAdapter, index: Int): Int {
        // -1 means there is no item, which callers get when the previous index falls before the
        // start or past adapter.data.
        if (index < 0 || index >= adapter.data.size) return -1
        return adapter.getViewTypeAt(index)
    }
}
