/*
 * A FrameLayout that adds its own bottom divider child at construction and resizes that child's
 * width on every measure pass.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * 底部下划线容器：
 * 添加一个底部居中的下划线 view，在 onMeasure 中把它的宽度设为其余子 view 的最大宽度
 * */
class BottomLineLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var dividerView: View? = null

    init {
        addDivider(context)
    }

    private fun addDivider(context: Context) {
        val divider = View(context)
        // The divider starts at zero by zero. Only its width is changed later, in onMeasure, so
        // its height stays as set here.
        val params = LayoutParams(
            0,
            0
        )
        divider.layoutParams = params
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addView(divider)
        dividerView = divider
    }

    private fun setViewWidth(view: View?, width: Int) {
        view?.layoutParams?.width = width
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        dividerView?.let {
            var i = 0
            var h = 0
            val count = childCount
            // A count of 1 means the divider is the only child, and its width is then left as it
            // was.
            if (count > 1) {
                for (j in 0 until count) {
                    val child = getChildAt(j)
                    //判断child不为空，并且child不能是dividerView，接着测量
                    if (child != null && child != it) {
                        // Children are measured here only to read their sizes. super.onMeasure
                        // measures them again with the new divider width in place.
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                        i = Math.max(i, child.measuredWidth)
                        h = Math.max(h, child.measuredHeight)
                    }
                }
                // This must happen before super.onMeasure, which reads the layout params. For
                // example, children 120 and 200 wide give a 200-wide divider in this same pass.
                setViewWidth(it, i)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
