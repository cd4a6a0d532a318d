/*
 * LinearLayoutManager whose smooth scrolls stop with the target item centred in the list, instead
 * of only bringing it into view, and at a fixed per-pixel speed.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 带有居中功能的平滑滚动的LinearLayoutManager
 */
class CenterSmoothLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        super.smoothScrollToPosition(recyclerView, state, position)
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView?.context)
        smoothScroller.targetPosition = position
        // startSmoothScroll replaces the scroller that super just started, so the centring
        // scroller is the one that runs.
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        // 返回：滚过 View 需要的位移量
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Distance from the item's centre to the box centre: a box from 0 to 1000 and a view
            // from 700 to 900 give 500 − 800 = −300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        // 返回：滚动 1 个px 需要的时间
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // At 480 dpi this is about 0.21 ms per pixel, so scrolling 1000 px takes about 208 ms.
            return 100f / displayMetrics.densityDpi
        }
    }
}
