/*
 * Forwards animator callbacks to a listener that is held only weakly, so the animator does not
 * keep that listener alive. The constructor takes any object and keeps one weak reference for each
 * of the two listener interfaces it implements. Callbacks for an interface the object lacks, or
 * that arrive after it was collected, are dropped.
 */
package app.util4

import android.animation.Animator
import android.animation.ValueAnimator
import java.lang.ref.WeakReference

class WeakAnimatorListener(listener: Any?) : Animator.AnimatorListener,
    ValueAnimator.AnimatorUpdateListener {
    private val listenerRef = (listener as? Animator.AnimatorListener)?.let { WeakReference(it) }
    private val updateListenerRef =
        (listener as? ValueAnimator.AnimatorUpdateListener)?.let { WeakReference(it) }

    override fun onAnimationCancel(animation: Animator) {
        listenerRef?.get()?.onAnimationCancel(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        listenerRef?.get()?.onAnimationEnd(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        listenerRef?.get()?.onAnimationRepeat(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        listenerRef?.get()?.onAnimationStart(animation)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        updateListenerRef?.get()?.onAnimationUpdate(animation)
    }
}
