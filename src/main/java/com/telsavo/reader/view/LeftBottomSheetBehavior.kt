package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * BottomSheetBehavior of the bottom-sheet panels (app.util4.BottomSheetPanel), set on the sheet
 * frame from the layout.
 */
class LeftBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    companion object {

        /**
         * Null when the view has no CoordinatorLayout params or carries another behavior.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <D : View?> from(view: D): LeftBottomSheetBehavior<View>? {
            return (view?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? LeftBottomSheetBehavior<View>
        }
    }
}
