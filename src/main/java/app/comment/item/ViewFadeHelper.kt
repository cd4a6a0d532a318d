/*
 * Fades a weakly held view from opaque to transparent over one second and then hides it. startFade
 * makes the view visible with a resource background colour, builds a new animator and starts it.
 * Update callbacks copy the animated value into alpha. End or cancel callbacks set the view GONE,
 * restore alpha to 1 and clear its background. isShowing gates both the alpha updates and the
 * hiding.
 */
package app.comment.item

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import app.util4.ColorDrawableUtils
import app.util4.WeakAnimatorListener
import com.telsavo.reader.R
import java.lang.ref.WeakReference

/**
 * 评论消退类
 */
class ViewFadeHelper(private val viewRef: WeakReference<View>)
    : Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    //持续时间
    private val duration = 1000L
    private var animator: ValueAnimator? = null
    private var isShowing = false

    //渐变动画
    private fun createAnimator(): ValueAnimator {
        val valueAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f)
        valueAnimator.duration = duration
        // The same wrapper object is registered for both the update callbacks and the lifecycle
        // callbacks.
        val listener = WeakAnimatorListener(this)
        //使用弱引用监听器，避免内存泄漏
        valueAnimator.addUpdateListener(listener)
        valueAnimator.addListener(listener)
        return valueAnimator
    }

    val isAnimating: Boolean
        get() = animator?.isRunning == true

    private fun isHidden(): Boolean {
        return !isShowing
    }

    override fun onAnimationStart(animation: Animator) {
        resetAlpha()
    }

    override fun onAnimationEnd(animation: Animator) {
        hideView()
    }

    override fun onAnimationCancel(animation: Animator) {
        hideView()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    //初始化alpha透明度为不透明
    private fun resetAlpha() {
        val view = viewRef.get() ?: return
        view.alpha = 1.0f
    }

    /**
     * 关闭消退效果与隐藏view
     */
    private fun hideView() {
        // cancelFade clears isShowing before cancelling, so the cancel callback returns here
        // without hiding or resetting the view.
        if (isHidden()) return
        val view = viewRef.get() ?: return
        if (view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
        view.alpha = 1.0f
        view.background = null
    }

    /**
     * 设置alpha透明度
     * @param alpha 透明度
     */
    private fun setAlpha(alpha: Float) {
        val view = viewRef.get() ?: return
        view.alpha = alpha
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        animation ?: return
        applyAnimatedValue(animation.animatedValue)
    }

    private fun applyAnimatedValue(animatedValue: Any?) {
        if (isHidden()) return
        (animatedValue as? Float)?.let { value ->
            setAlpha(value)
        }
    }

    // 显示view并设置背景色
    private fun showBackground(view: View) {
        val activity = view.context
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
        view.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(activity, R.color.transparent))
    }

    //开始淡出动画
    fun startFade() {
        val view = viewRef.get()?:return
        // A running fade is left alone; a finished one is replaced by a fresh animator.
        if (animator?.isRunning == true) return // 如果动画正在播放，我们不需要每次都重新显示它。
        animator = createAnimator()
        resetAlpha()
        showBackground(view)
        isShowing = true
        animator?.start()
    }

    //关闭淡出效果
    fun cancelFade() {
        // Clearing the flag first also stops any further alpha updates; animator is cleared only
        // when it was running.
        isShowing = false
        if (animator?.isRunning == true) {
            animator?.cancel()
            animator = null
        }
    }


}
