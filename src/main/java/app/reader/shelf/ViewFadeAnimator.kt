/*
 * Animates a view's alpha and translationX toward the given targets at the same time, over one
 * duration in milliseconds.
 */
package app.reader.shelf

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ViewFadeAnimator {

    fun animateAlphaAndTranslate(view: View?, alpha: Float, translationX: Float, duration: Int) {
        // With only one value given, each animator runs from the property's current value to that
        // target.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha)
        alphaAnimator.duration = duration.toLong()

        val translateAnimator = ObjectAnimator.ofFloat(view, "translationX", translationX)
        translateAnimator.duration = duration.toLong()

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, translateAnimator)
        animatorSet.start()
    }
}
