/*
 * Lets a parent take mostly horizontal drags while this scroll view keeps vertical ones.
 * Touch-down stores the start point and blocks parent interception, and up or cancel lifts that
 * block again.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class VerticalNestedScrollView(context: Context, attrs: AttributeSet) :
    NestedScrollView(context, attrs) {
    private var downX = 0f
    private var downY = 0f
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val moveX = ev.x
        val moveY = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = moveX
                downY = moveY
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Travel is measured from the stored touch-down point. For example, 40px sideways
                // and 10px down hands the gesture to the parent, while equal travel keeps it here.
                if (abs(moveX - downX) > abs(moveY - downY)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(ev)
    }
}
