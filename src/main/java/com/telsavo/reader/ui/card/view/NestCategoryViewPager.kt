/*
 * Claims the gesture from its children as soon as a single move step is more horizontal than
 * vertical; otherwise it defers to ViewPager. lastX and lastY are updated on every event, so dX
 * and dY are deltas since the previous event, not since the touch-down.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NestCategoryViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var lastX = 0
    private var lastY = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val curX = ev.x.toInt()
        val curY = ev.y.toInt()
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastX = curX
                lastY = curY
            }

            MotionEvent.ACTION_MOVE -> {
                var dX = (curX - lastX).toFloat()
                var dY = (curY - lastY).toFloat()
                // 判断左右滑动
                if (Math.abs(dX) > Math.abs(dY)) {
                    // Passing false still lets the parents intercept later events.
                    this.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        lastX = curX
        lastY = curY
        return super.onInterceptTouchEvent(ev)
    }
}
