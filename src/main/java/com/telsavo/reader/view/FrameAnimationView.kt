/*
 * Plays the frame animation set as its background while visible and stops it otherwise. The
 * background is read once in init, and it plays only if it is an AnimationDrawable. The measured
 * size is always viewWidth by viewHeight, scaled with DisplayUtils.scaleIntByAppDensity, whatever
 * the parent's constraints are.
 */
package com.telsavo.reader.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import app.util4.DisplayUtils

class FrameAnimationView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private var animationDrawable: AnimationDrawable? = null // 帧动画
    /**
     * Both sizes are read on every measure pass, so a change takes effect at the next layout.
     */
    var viewWidth = 180
    var viewHeight = 180


    fun loadAnimationDrawable() {
        // If the background is set after construction, this method has to be called again;
        // otherwise the visibility handling keeps using the old drawable, or none.
        animationDrawable = background as? AnimationDrawable
        // Turning off one-shot makes the frames loop until stop() is called.
        animationDrawable?.isOneShot = false
    }

    init {
        loadAnimationDrawable()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // super.onMeasure runs first, and its result is then replaced by the fixed scaled size.
        setMeasuredDimension(DisplayUtils.scaleIntByAppDensity(viewWidth), DisplayUtils.scaleIntByAppDensity(viewHeight))
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        animationDrawable?.let {
            when(visibility) {
                // start() runs only if the animation is not already running, so repeated VISIBLE
                // callbacks do not restart it.
                VISIBLE -> if(!it.isRunning) it.start()
                else -> if(it.isRunning) {
                    it.stop()
                    clearAnimation()
                }
            }
        }
    }
}
