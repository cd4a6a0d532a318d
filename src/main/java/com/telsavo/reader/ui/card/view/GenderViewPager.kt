/*
 * Shows pages that the user cannot swipe, so the page changes only through code, and animates
 * those changes with an ease-out cubic curve and a scalable duration. The init block swaps
 * ViewPager's private mScroller field, via reflection, for a DurationScroller that multiplies each
 * requested duration by durationFactor. If the field lookup fails, the exception is printed and
 * the default scroller stays in use, so setScrollDurationFactor then has no visible effect.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class GenderViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var mScroller: DurationScroller? = null

    /**
     * 设置ViewPager的滚动时间比例因子
     */
    fun setScrollDurationFactor(factor: Double) {
        // Example: with factor 2.0, a scroll requested for 250 ms runs for 500 ms.
        mScroller?.durationFactor = factor
    }

    /**
     * Never intercepting or consuming touch leaves every gesture to the children and parents.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 不拦截
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 不消费touch事件
        return false
    }

    /**
     * 自定义的Scroller，以倍数的形式控制ViewPager滑动时间
     */
    inner class DurationScroller(context: Context?, interpolator: Interpolator?) :
        Scroller(context, interpolator) {
        // variable decides the factor of the duration
        var durationFactor = 1.0

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // scale the duration by durationFactor
            val durationValue = (duration * durationFactor).toInt()
            super.startScroll(startX, startY, dx, dy, durationValue)
        }
    }

    companion object {
        // you can set the interpolator whatever you want here
        val DECELERATE_INTERPOLATOR = Interpolator { input -> easeOutCubic(input) }

        private fun easeOutCubic(input: Float): Float {
            // Curve f(t) = (t-1)^3 + 1: 0 maps to 0, 0.5 to 0.875 and 1 to 1, so most of the
            // movement happens early.
            val shifted = input - 1.0f
            return shifted * shifted * shifted + 1.0f
        }
    }

    init {
        try {
            // 通过反射替换ViewPager内部的mScroller
            mScroller = DurationScroller(context, DECELERATE_INTERPOLATOR)
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller[this] = mScroller
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
