/*
 * Snaps pages so the target item's left edge stops at a fixed offset from the list's left edge
 * instead of centering, which gives the first item an inset too; the vertical distance from
 * PagerSnapHelper is kept.
 */
package com.telsavo.reader.ui.card.view

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.util4.DisplayUtils

class RankPagerSnapHelper : PagerSnapHelper() {
    //左侧的第一个也要有间隔
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        val out = super.calculateDistanceToFinalSnap(layoutManager, targetView)
        out?.let {
            // For example, with the target's left edge at 100 and the offset scaling to 45 px, the
            // list scrolls 55 px.
            it[0] = targetView.left - DisplayUtils.scaleIntByAppDensity(15)
        }
        return out
    }

}
