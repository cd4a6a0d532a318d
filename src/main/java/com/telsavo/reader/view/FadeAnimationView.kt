/*
 * Pulses this layout's alpha between 0.2 and 0.4 while it is visible. Each direction takes one
 * second, and the animation reverses and repeats forever. It starts when the visibility becomes
 * VISIBLE and is cancelled when the visibility becomes anything else.
 */
package com.telsavo.reader.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

class FadeAnimationView @JvmOverloads  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null

    init {
        // The property is named as a string, so the animator calls setAlpha on this view through
        // reflection.
        animator = ObjectAnimator.ofFloat(this, "alpha", 0.2f, 0.4f)
        with(animator) {
            this!!.duration = 1000;
            this.repeatCount = ObjectAnimator.INFINITE;
            this.repeatMode = ObjectAnimator.REVERSE;
        }

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE && animator != null && !animator!!.isRunning) {
            animator!!.start()
        } else if (visibility != View.VISIBLE && animator != null && animator!!.isRunning) {
            // Cancelling leaves alpha at whatever value it had reached; it is not restored to 1.
            animator!!.cancel()
            clearAnimation()
        }
    }
}
