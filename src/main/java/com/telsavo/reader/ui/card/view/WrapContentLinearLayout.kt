/*
 * Shows children in a row only while their group, the Int tag under R.id.view_group_tag, has quota
 * left and the running width still fits. setLineLimits stores the three group quotas and clears
 * the children. Each onMeasure then walks the children in order against a fresh copy of those
 * quotas.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.telsavo.reader.R

/**
 * 按子视图tag（1、2、3）分组限制可显示的子视图个数
 * 超过分组上限或累计宽度超出布局宽度的子视图隐藏
 */
class WrapContentLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val lineLimits: MutableMap<Int, Int> = mutableMapOf(1 to 0, 2 to 0, 3 to 0)

    /**
     * Clears the children, so add the limited views after this call.
     */
    fun setLineLimits(first: Int, second: Int, third: Int) {
        removeAllViews()
        lineLimits[1] = first
        lineLimits[2] = second
        lineLimits[3] = third
    }
    //三组上限均不大于0
    private fun hasNoLimits(): Boolean =
        lineLimits[1]!! <= 0 && lineLimits[2]!! <= 0 && lineLimits[3]!! <= 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (lineLimits.isEmpty() || hasNoLimits()) {
            return
        }
        val containerWidth = measuredWidth - paddingLeft - paddingRight
        // This is a copy, so every measure pass starts from the full quotas.
        val remaining = LinkedHashMap(lineLimits)

        var accumulatedWidth = 0
        val childCount = childCount

        childLoop@ for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A child without an Int tag ends the loop, and it and all later children keep their
            // current visibility.
            val lineId = child.getTag(R.id.view_group_tag) as? Int ?: break@childLoop
            // A tag outside 1 to 3 gets quota 0, so that child is hidden.
            val lineDataMark = remaining[lineId] ?: 0

            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val neededWidth = accumulatedWidth + lp.leftMargin + child.measuredWidth + lp.rightMargin

            // Example: with width 300 and 200 already used, a child of 80 with margins of 10 and
            // 10 needs 300, so it is shown. Hidden children add no width, so a narrower later
            // child may still fit.
            if (lineDataMark > 0 && neededWidth <= containerWidth) {
                accumulatedWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
                child.visibility = View.VISIBLE
                remaining[lineId] = lineDataMark - 1
            } else {
                child.visibility = View.GONE
            }
        }
    }
}
