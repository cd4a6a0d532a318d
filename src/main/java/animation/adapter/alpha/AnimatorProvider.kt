/*
 * Contract for turning one view into the animators that play on it.
 */
package animation.adapter.alpha

import android.animation.Animator
import android.view.View

interface AnimatorProvider {
    fun createAnimators(view: View): Array<Animator>
}
