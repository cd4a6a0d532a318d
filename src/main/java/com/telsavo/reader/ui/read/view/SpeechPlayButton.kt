/*
 * Renders a play/pause toggle that can also show a spinning loading icon, tracking one of four
 * states in state. play, pause and showLoading skip a request already in effect and otherwise post
 * the change, so state and icons update on the view's message queue. Only the click handler passes
 * shouldCallback true, so OnSpeechStatusListener hears taps and not calls that mirror the player's
 * state.
 */
package com.telsavo.reader.ui.read.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import com.telsavo.reader.R

class SpeechPlayButton : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * readAttributes must run before inflateViews, which sets the loading image from loadingResId.
     * initState then shows the paused icon and sets state to 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
        initRotateAnimation()
        inflateViews()
        bindClick()
        initState()
    }

    private var speechStatusListener: OnSpeechStatusListener? = null
    private var playIcon: ImageView? = null //播放资源
    private var loadingIcon: ImageView? = null //加载资源
    private var playResId: Int = 0
    private var pauseResId: Int = 0
    private var loadingResId: Int = 0
    private var rotateAnimation: RotateAnimation? = null
    /**
     * The guards read this before posting, but it is written inside the post, so they compare
     * against the last applied state.
     */
    private var state = -1 //默认-1（初始状态） 0 暂停状态 1 播放状态 2loading状态

    private fun initRotateAnimation() {
        rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation?.duration = 1000
        rotateAnimation?.repeatMode = Animation.RESTART
        rotateAnimation?.repeatCount = Animation.INFINITE
        // One turn per second around the icon's centre, repeated until showPausedIcon or
        // showPlayIcon clears it.
        rotateAnimation?.fillAfter = true
        rotateAnimation?.interpolator = LinearInterpolator()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // Any attribute missing from the XML reads as 0; with null attrs all three ids stay 0.
            val array = context.obtainStyledAttributes(attrs, R.styleable.SpeechPlayButton)
            playResId = array.getResourceId(2, 0)
            pauseResId = array.getResourceId(1, 0)
            loadingResId = array.getResourceId(0, 0)
            array.recycle()
        }
    }

    private fun initState() {
        pause()
    }

    private fun bindClick() {
        // A tap toggles only from paused (0) or playing (1); in the initial or loading state it
        // does nothing.
        super.setOnClickListener {
            when (state) {
                0 -> play(true)
                1 -> pause(true)
            }
        }
    }

    /**
     * Left empty so callers cannot replace the toggle that bindClick registers through super.
     */
    override fun setOnClickListener(listener: OnClickListener?) {}

    private fun inflateViews() {
        inflate(context, 2131493536, this)
        playIcon = findViewById(R.id.play_icon)
        loadingIcon = findViewById(R.id.loading_icon)
        loadingIcon?.setImageResource(loadingResId)
    }

    fun showLoading() {
        // Unlike play and pause, showLoading never notifies the listener.
        if (state == 2) return
        post {
            state = 2
            // 显示加载状态
            showLoadingIcon()
        }
    }

    private fun showLoadingIcon() {
        loadingIcon?.visibility = View.VISIBLE
        loadingIcon?.startAnimation(rotateAnimation)
    }

    private fun showPausedIcon() {
        loadingIcon?.visibility = View.GONE
        loadingIcon?.clearAnimation()
        playIcon?.visibility = View.VISIBLE
        playIcon?.setImageResource(pauseResId)
    }

    private fun showPlayIcon() {
        loadingIcon?.visibility = View.GONE
        loadingIcon?.clearAnimation()
        playIcon?.visibility = View.VISIBLE
        playIcon?.setImageResource(playResId)
    }

    fun pause(shouldCallback: Boolean = false) {
        if (state == 0) return
        post {
            state = 0
            showPausedIcon()
            if (shouldCallback) {
                speechStatusListener?.onPause()
            }
        }
    }

    fun play(shouldCallback: Boolean = false) {
        if (state == 1) return
        post {
            state = 1
            showPlayIcon()
            if (shouldCallback) {
                speechStatusListener?.onPlay()
            }
        }
    }

    fun setOnSpeechStatusListener(listener: OnSpeechStatusListener?) {
        this.speechStatusListener = listener
    }

    interface OnSpeechStatusListener {
        fun onPause()
        fun onPlay()
    }
}
