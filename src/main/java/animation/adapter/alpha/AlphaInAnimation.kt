/*
 * Builds a single linear 300 ms fade that takes a view's alpha from a start value up to 1.
 */
package animation.adapter.alpha

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class AlphaInAnimation(
    private val mFrom: Float = 0f
) : AnimatorProvider {
    /**
     * With the default start of 0, the view goes from fully transparent to fully opaque.
     */
    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }
}
