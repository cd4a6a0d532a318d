/*
 * Decides whether an item view shows enough of its height between the given top and bottom bounds.
 */
package app.card.rank

import android.view.View

/**
 * 可见项检查器
 */
class ItemVisibilityChecker {
    /**
     * 检查项是否可见
     */
    fun isItemVisible(
        itemView: View,
        rvBottom: Int,
        rvTop: Int,
        visibilityThreshold: Float
    ): Boolean {
        val top = itemView.top
        val bottom = itemView.bottom
        val start = top.coerceAtLeast(rvTop)
        val end = bottom.coerceAtMost(rvBottom)
        val visibleHeight = end - start
        val actualHeight = bottom - top
        // For example, an item spanning 100..300 within bounds 0..200 shows 100 of 200 px, which
        // passes at a threshold of 0.5.
        return visibleHeight >= (actualHeight * visibilityThreshold)
    }
}
