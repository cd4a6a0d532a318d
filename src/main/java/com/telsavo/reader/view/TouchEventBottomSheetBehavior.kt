/*
 * A BottomSheetBehavior that a caller can stop from intercepting touches. When
 * onInterceptTouchListener returns true for an event, interception is declined, and
 * BottomSheetBehavior's own interception logic does not see that event.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class TouchEventBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {


    /**
     * The listener receives the CoordinatorLayout as its view.
     */
    var onInterceptTouchListener: View.OnTouchListener? = null


    constructor() {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val currInterceptTouchListener: BooleanArray = booleanArrayOf(false)

        if (onInterceptTouchListener != null) {
            currInterceptTouchListener[0] = onInterceptTouchListener!!.onTouch(parent, event)
        }

        if (currInterceptTouchListener[0]) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

}
