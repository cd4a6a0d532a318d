/*
 * Wraps BottomSheetBehavior with a switch for touch handling. While isNotInterceptTouchEvent is
 * true, both onInterceptTouchEvent and onTouchEvent return false, so the sheet takes no drag
 * gestures. Otherwise both defer to BottomSheetBehavior. from() finds the instance attached
 * through CoordinatorLayout params.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 不能滑动的BottomSheet
 */
class NotSlidingBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The default of false keeps the normal sheet dragging until a caller sets it.
     */
    public var isNotInterceptTouchEvent = false

    companion object {

        @JvmStatic
        fun <D : View?> from(view: D): NotSlidingBottomSheetBehavior<View>? {
            // Returns null instead of throwing when the view is null, its params are not
            // CoordinatorLayout params, or its behavior is of another type.
            return (view?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? NotSlidingBottomSheetBehavior<View>
        }
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        return if (isNotInterceptTouchEvent) {
            false
        } else {
            super.onInterceptTouchEvent(parent, child, event)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Returning false here and in onInterceptTouchEvent leaves the gesture to other views.
        if (isNotInterceptTouchEvent) {
            return false
        }
        return super.onTouchEvent(parent, child, event)
    }
}
