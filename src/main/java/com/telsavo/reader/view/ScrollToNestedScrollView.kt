/*
 * Animates scrolling to a target Y. An ObjectAnimator drives animateValue from 0 to the distance,
 * and each setter call scrolls by the change since the previous value. dispatchTouchEvent tracks
 * whether a finger is down and passes up and cancel events to scrollTouchListener. In
 * onTouchEvent, a down or extra pointer cancels the animation, and moves are swallowed while it
 * runs. The animator's listener holds the view through a WeakReference, and both end and cancel
 * clear the animating flag, stop the non-touch nested scroll and reset animateValue.
 */
package com.telsavo.reader.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import java.lang.ref.WeakReference

class ScrollToNestedScrollView : NestedScrollView {

    /**
     * Used to stop the nested scroll, matching the TYPE_NON_TOUCH that animateScrollTo starts.
     */
    private val nestedScrollType = ViewCompat.TYPE_NON_TOUCH

    private val animationDuration = 1000L

    private var touching = false

    /**
     * ObjectAnimator finds setAnimateValue through this name, so it must match the animateValue
     * property.
     */
    private val animatePropertyName: String = "animateValue"

    private var animateValueBacking = 0

    /**
     * Called once per animation frame: values 0, 40, 100 scroll by 40 and then 60. The backing
     * value must start at 0 for the first delta to be right.
     */
    @set:SuppressLint("AnimatorKeep")
    var animateValue: Int
        get() = animateValueBacking
        set(value) {
            lastScrollDelta = value - animateValueBacking
            scrollByOffset(lastScrollDelta)
            animateValueBacking = value
        }

    private var animating = false
    private var animator: ObjectAnimator? = null

    private var lastScrollDelta = 0

    private var scrollTouchListener: View.OnTouchListener? = null

    fun isTouching(): Boolean = touching

    fun setScrollTouchListener(listener: View.OnTouchListener?) {
        scrollTouchListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun resetAnimateValue() {
        animateValueBacking = 0
    }

    /**
     * Cancelling fires onAnimationCancel through the listener, which resets the state; an animator
     * that has already finished is not cleared here.
     */
    fun cancelAnimation() {
        animating = false
        if (animator != null && animator!!.isRunning) {
            animator?.cancel()
            animator = null
        }
    }

    fun scrollByOffset(yOffset: Int) {
        scrollBy(0, yOffset)
    }

    /**
     * State is recorded before super, so isTouching and the listener see the gesture even when a
     * child handles it; the listener's return value is ignored.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
            }
            MotionEvent.ACTION_MOVE -> {
                touching = true
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                scrollTouchListener?.onTouch(this@ScrollToNestedScrollView, ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                scrollTouchListener?.onTouch(this@ScrollToNestedScrollView, ev)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touching = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                // Swallows drag moves while an animation is running, which can happen when
                // animateScrollTo is called mid-gesture, since a down already cancels it.
                if (animating) return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                cancelAnimation()
            }
        }

        return super.onTouchEvent(event)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return false
    }

    fun animateScrollTo(scrollTo: Int) {
        cancelAnimation()

        // The distance is relative to the current scroll: at scrollY 300 a target of 800 animates
        // 0..500, and scrollBy moves a total of 500 pixels over one second.
        val scrollDelta = scrollTo - scrollY

        animator = ObjectAnimator.ofInt(this, animatePropertyName, 0, scrollDelta)
        animator?.addListener(WeakAnimatorListener(this))
        animator?.duration = animationDuration
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)

        // Resetting just before start makes the first frame's delta count from 0, not from a
        // previous run's last value.
        resetAnimateValue()
        animating = true
        animator?.start()
    }

    fun onAnimationStarted(animation: Animator) {
        resetAnimateValue()
    }

    /**
     * Ending and cancelling do the same cleanup, so a new animateScrollTo always starts from a
     * clean state.
     */
    private fun onAnimationEnded(animation: Animator) {
        animating = false
        stopNestedScroll(nestedScrollType)
        resetAnimateValue()
    }

    private fun onAnimationCancelled(animation: Animator) {
        animating = false
        stopNestedScroll(nestedScrollType)
        resetAnimateValue()
    }

    override fun stopNestedScroll(type: Int) {
        super.stopNestedScroll(type)
    }

    /**
     * Once the view has been collected, get() returns null and each callback does nothing.
     */
    class WeakAnimatorListener(scrollView: ScrollToNestedScrollView) : Animator.AnimatorListener {

        private val scrollViewRef: WeakReference<ScrollToNestedScrollView> =
            WeakReference(scrollView)

        override fun onAnimationStart(animation: Animator) {
            val listener = scrollViewRef.get()
            listener?.onAnimationStarted(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            val listener = scrollViewRef.get()
            listener?.onAnimationEnded(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
            val listener = scrollViewRef.get()
            listener?.onAnimationCancelled(animation)
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }
}
