package com.telsavo.reader.ui.card.view

import androidx.recyclerview.widget.RecyclerView

class CardLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        detachAndScrapAttachedViews(recycler)
        // Only positions 0 to 2 are ever laid out. With no items, all views are scrapped
        // and nothing is shown.
        if (itemCount <= 0) return
        // The loop runs from the last laid-out position down to 0, so position 0 is added last and drawn on top.
        var index = minOf(2, itemCount - 1)
        do {
            val view = recycler.getViewForPosition(index)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val decoratedMeasuredWidth = getDecoratedMeasuredWidth(view)
            val heightScale = getDecoratedMeasuredHeight(view)
            // Each card is centred horizontally and aligned to the bottom edge. Its top is the
            // parent height minus the card height.
            val horizontalMargin = width - decoratedMeasuredWidth
            val verticalMargin = height - heightScale
            val i = horizontalMargin / 2
            layoutDecoratedWithMargins(view, i, verticalMargin, i + decoratedMeasuredWidth, verticalMargin + heightScale)
            // The bottom card takes the same transform as the card above it
            if (index == 2) {
                val scale = 1 - (index - 1) * 0.1f
                view.scaleX = scale
                view.scaleY = scale
                view.translationY = (-(index - 1) * view.measuredHeight / 10).toFloat()
            } else if (index > 0) {
                // For a 300 px tall card at position 1, the scale is 0.9 and it shifts up 30 px.
                // Position 0 gets no transform here.
                view.scaleX = 1 - index * 0.1f
                view.scaleY = 1 - index * 0.1f
                view.translationY = (-index * view.measuredHeight / 10).toFloat()
            }
            index--
        } while (index >= 0)
    }
}
