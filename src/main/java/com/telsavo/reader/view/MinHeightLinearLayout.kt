/*
 * Lets a LinearLayout measure as usual, then raises the measured height to minHeight when
 * minHeight is positive.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MinHeightLinearLayout : LinearLayout {

    var minHeight = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (minHeight > 0) {
            // Keeps the width with its state and the height's state bits, replacing only the size;
            // this does not re-check the parent's height limit.
            setMeasuredDimension(measuredWidthAndState,
                maxOf(measuredHeight, minHeight) or (measuredHeightAndState and MEASURED_STATE_MASK)
            )
        }
    }
}
