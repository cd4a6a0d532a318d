/*
 * Replaces a RecyclerView's overscroll with a horizontal rubber band. While pulled, every visible
 * item shifts by a share of the pull; on release or fling absorb, each item springs back to
 * translationX 0. A weak map from item view to its latest spring lets a new pull or a new spring
 * cancel the running one. The weak keys do not keep dropped views alive. Every child's view holder
 * must be a BaseViewHolder, or the casts throw.
 */
package com.telsavo.reader.ui.card.view

import android.view.View
import android.widget.EdgeEffect
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.WeakHashMap

class SpringEdgeEffect : RecyclerView.EdgeEffectFactory() {

    private val animations = WeakHashMap<View, SpringAnimation>()

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return object: EdgeEffect(view.context) {
            override fun onAbsorb(velocity: Int) {
                super.onAbsorb(velocity)
                // At the right edge the sign flips, so items move left, away from that edge; at
                // other edges they move in the positive direction.
                val negativeDirection = direction == DIRECTION_RIGHT
                val distance = if (negativeDirection) -1 else 1
                // The spring starts at half the absorbed velocity, with the same sign rule as a
                // pull.
                val v = (velocity * distance) * 0.5f
                for (i in 0 until view.childCount) {
                    createSpringAnimation(view.getChildViewHolder(view.getChildAt(i)) as BaseViewHolder)
                        .setStartVelocity(v)
                        .start()
                }
            }

            override fun onRelease() {
                super.onRelease()
                for (i in 0 until view.childCount) {
                    // A release starts each spring from the item's current offset at zero
                    // velocity.
                    createSpringAnimation(view.getChildViewHolder(view.getChildAt(i)) as BaseViewHolder).start()
                }
            }

            override fun onPull(deltaDistance: Float) {
                super.onPull(deltaDistance)
                applyPullTranslation(deltaDistance, view, direction)
            }

            /**
             * Both onPull overloads apply the same translation and ignore displacement.
             */
            override fun onPull(deltaDistance: Float, displacement: Float) {
                super.onPull(deltaDistance, displacement)
                applyPullTranslation(deltaDistance, view, direction)
            }
        }
    }

    private fun applyPullTranslation(deltaDistance: Float, view: RecyclerView, direction: Int) {
        val negativeDirection = direction == DIRECTION_RIGHT
        val distance = if (negativeDirection) -1 else 1
        // Example: a pull of 0.1 at the right edge of a 1000 px list moves each item by -20 px per
        // call.
        val translationDistance = view.width * deltaDistance * 0.2f * distance
        for (i in 0 until view.childCount) {
            // Cancel animation when user interacts with view while spring animation is running
            val holder = view.getChildViewHolder(view.getChildAt(i)) as BaseViewHolder
            // Cancelling the running spring lets a new drag add to the current offset instead of
            // fighting the spring.
            animations[holder.itemView]?.cancel()

            holder.itemView.translationX += translationDistance
        }
    }

    private fun createSpringAnimation(holder: BaseViewHolder): SpringAnimation = SpringAnimation(
        holder.itemView,
        DynamicAnimation.TRANSLATION_X
    ).apply {
        // A damping ratio below 1 gives a slight overshoot, and stiffness 200 makes the return
        // soft and slow.
        setSpring(SpringForce().apply {
            setFinalPosition(0f)
            setDampingRatio(0.75f)
            setStiffness(200f)
        })
        // put returns the view's previous spring, and cancelling it keeps at most one spring
        // running per item.
        animations.put(holder.itemView, this)?.cancel()
    }

}
