/*
 * Shows a floating mini-player for speech playback: a rotating book cover, a play/pause button, a
 * close button and a progress bar. On attach it registers playbackObserver with
 * SpeechServiceManager. The observer's callbacks update the cover, progress and button state and
 * hand over the SpeechControl that the play and close clicks then call. Dragging moves the view by
 * translation, clamps it vertically and snaps it to the nearer side edge. Position and cover angle
 * live in the companion object, so every instance shares them and a new button appears where the
 * last one was.
 */
package com.telsavo.reader.ui.read.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.ui.audio.ActivitySpeech
import com.telsavo.reader.ui.base.BaseLayout

import app.audio.control.SpeechControl
import app.audio.control.SpeechManager
import app.audio.control.SpeechView.SpeechState
import app.audio.control.SpeechServiceManager
import app.reader.page.ReadChapterManager
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.DialogUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

import kotlin.math.abs

class SpeechFloatButton : LinearLayout {
    private var coverImage: ImageView? = null
    private var playButton: SpeechPlayButton? = null
    private var closeButton: ImageView? = null
    private var progressBar: ProgressBar? = null //进度条
    /**
     * Set by onControlConnected and cleared by onControlLost; while it is null, the play, pause
     * and stop calls are skipped.
     */
    private var speechControl: SpeechControl? = null

    /**
     * 书籍封面旋转动画
     */
    private var rotateAnimator: ValueAnimator? = null

    /**
     * 背景
     */
    private var container: FrameLayout? = null //容器

    /**
     * 屏幕宽度
     */
    private var screenWidth = 0

    /**
     * 屏幕高度
     */
    private var screenHeight = 0

    /**
     * 边缘距离
     */
    private var edgeMargin = 0

    /**
     * 底部距离
     */
    private var bottomMargin = 0
    /**
     * Touch-down point in view-local pixels, recorded in onInterceptTouchEvent and used as the
     * drag origin in onTouchEvent.
     */
    private var downX = 0
    private var downY = 0
    private var draggable = false

    constructor(context: Context) : this(context, false)

    constructor(context: Context, draggable: Boolean) : this(context, null, 0, draggable)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, draggable: Boolean) : super(context, attrs, defStyleAttr) {
        // Stays hidden until the post in onAttachedToWindow has positioned the view, so it is
        // never drawn at a default spot first.
        visibility = INVISIBLE
        this.draggable = draggable
        initDimensions()
        initRotateAnimator()
        initViews()
        setupViews()
    }

    private fun bindCoverClick() {
        coverImage?.setOnClickListener {
            EventTracker.trackMinimizeListeningClick(context, "bookDetail")
            ActivitySpeech.start(context)
        }
    }

    private fun bindPlayListener() {
        // SpeechPlayButton fires this only for play or pause calls made with shouldCallback true,
        // which its own click handler makes. The showXxxState calls from the observer therefore do
        // not echo back into speechControl.
        playButton?.setOnSpeechStatusListener(object : SpeechPlayButton.OnSpeechStatusListener {
            override fun onPlay() {
                EventTracker.trackMinimizeListeningClick(context, "play")
                speechControl?.resume()
            }

            override fun onPause() {
                EventTracker.trackMinimizeListeningClick(context, "play")
                speechControl?.pause()
            }
        })
    }

    /**
     * 加载封面
     */
    private fun loadCover(url: String) {
        ImageLoader.getInstance().loadImageWithError(
            context,
            coverImage,
            url, 2131232200,
            20
        )
    }

    /**
     * Nothing is shown when the view was built with a non-Activity context.
     */
    private fun showDialog(msg: String, buttonText: String?) {
        if (context is Activity) {
            DialogUtils.showNonCancelableMessage(
                context as Activity, null,
                msg, buttonText, null
            )
        }
    }

    private fun showLoadingState() {
        playButton?.visibility = VISIBLE
        playButton?.showLoading()
    }

    /**
     * 显示暂停状态
     */
    private fun showPausedState() {
        playButton?.visibility = VISIBLE
        rotateAnimator?.pause()
        playButton?.pause()
    }

    /**
     * The animator is started on the first playing state and resumed after a pause; if it is
     * already running, neither branch applies.
     */
    private fun showPlayingState() {
        playButton?.visibility = VISIBLE
        playButton?.play()
        rotateAnimator?.apply {
            if (!isStarted) {
                start()
            } else if (isPaused) {
                resume()
            }
        }
    }

    /**
     * 更新背景色
     */
    fun updateBackground() {
        val drawable = if (AppPrefs.isAppDayNightMode()) {
            2131231145
        } else {
            2131231143
        }
        container?.setBackgroundResource(drawable)
    }

    /**
     * Runs before initViews, so the animation starts from the saved coverRotation. Each
     * frame stores the angle in coverRotation for the next attach.
     */
    private fun initRotateAnimator() {
        // With a saved angle of 90, the animator runs from 90 to 450 every 5 s, and the modulo
        // stores 90..359 and then 0..90. Each turn therefore continues from where the previous
        // view stopped.
        rotateAnimator = ValueAnimator.ofFloat(
            coverRotation,
            coverRotation + 360f
        ).apply {
            duration = 5000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                coverRotation = (animation.animatedValue as Float) % 360f
                coverImage?.rotation = coverRotation
            }
        }
    }

    /**
     * 吸附到屏幕边缘
     */
    private fun snapToEdge() {
        // The threshold is the centred left edge. With screenWidth 1080 and width 200 it is 440,
        // so currentX 500 snaps to 1080 - 200 - edgeMargin and currentX 300 snaps to edgeMargin.
        val targetX = if (currentX > (screenWidth - width) / 2) {
            screenWidth - width - edgeMargin
        } else {
            edgeMargin
        }

        // Each 200 ms frame is written back to currentX, so the shared position matches
        // translationX when the snap ends.
        ValueAnimator.ofFloat(currentX, targetX.toFloat()).apply {
            duration = 200
            addUpdateListener { animation ->
                currentX = animation.animatedValue as Float
                translationX = currentX
            }
            start()
        }
    }

    private fun initDimensions() {
        screenWidth = ClickUtils.getScreenWidth(context)
        screenHeight = ClickUtils.getScreenHeight(context)
        edgeMargin = ClickUtils.dpToPx(15F)
        bottomMargin = ClickUtils.dpToPx(74F)
    }

    private fun setupViews() {
        bindCloseClick()
        bindPlayListener()
        bindCoverClick()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is registered on every attach and removed on detach. It supplies
        // speechControl, so the buttons have no effect until a control connects.
        SpeechServiceManager.getInstance().bindIfEnabled(playbackObserver)
        // Posted so that width, height and the parent's height are measured before the position is
        // computed and the view is shown.
        post {
            updateParentHeight()
            applyPosition()
            visibility = VISIBLE
        }
        //恢复封面的旋转角度
        coverImage?.rotation = coverRotation
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the rotation and unregisters playbackObserver, so the service no longer calls into
        // a view that has left the window.
        rotateAnimator?.cancel()
        rotateAnimator?.removeAllUpdateListeners()
        SpeechServiceManager.getInstance().removeObserver(playbackObserver)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null || draggable) {
            return super.onTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // A move of more than 10 px on either axis from the down point turns the gesture
                // into a drag handled by onTouchEvent. Smaller moves remain clicks on the child
                // views.
                if (abs(ev.x - downX) > 10 || abs(ev.y - downY) > 10) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    //当 ViewGroup 决定拦截这个手势时，原本应该处理这些手势的子 View 会收到一个 ACTION_CANCEL 事件
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (draggable) {
            return super.onTouchEvent(event)
        }

        if (event == null) return true

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // View.x already includes translationX, so adding the finger's offset from downX
                // gives the new left edge. For example, with screenHeight 2000, bottomMargin 200
                // and height 150, currentY is clamped to 200..1650.
                currentX = x + (event.x - downX)
                currentY = y + (event.y - downY)
                currentY = currentY.coerceIn(
                    bottomMargin.toFloat(),
                    (screenHeight - bottomMargin - height).toFloat()
                )
                translationX = currentX
                translationY = currentY
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Only the horizontal position snaps; the clamped vertical position is kept.
                snapToEdge()
            }
        }
        return true
    }

    /**
     * 更新父View的高度
     */
    private fun updateParentHeight() {
        // A BaseLayout parent's height replaces the screen height, so the vertical clamp and the
        // default position use the space actually available.
        if (parent is BaseLayout) {
            screenHeight = (parent as BaseLayout).height
        }
    }

    /**
     * 应用位置
     */
    private fun applyPosition() {
        //采用默认位置
        if (currentY <= 0 && (context is Activity) && (parent is BaseLayout)) {
            // Default when no position has been stored: bottomMargin above the bottom, e.g. 2000 -
            // 200 - 150 = 1650. Because currentY is shared, later instances reuse this value or
            // the dragged one.
            val result = screenHeight - bottomMargin - height.toFloat()
            currentY = result
        }
        if (!draggable) {
            translationX = currentX
            translationY = currentY
        }
    }

    /**
     * 初始化Views
     */
    private fun initViews() {
        inflate(context, 2131493574, this)
        coverImage = findViewById(R.id.widget_cover)
        playButton = findViewById(R.id.tts_play_btn)
        closeButton = findViewById(R.id.ts_close)
        progressBar = findViewById(R.id.progress_bar)
        container = findViewById<View>(R.id.container) as FrameLayout
        updateBackground()
    }

    /**
     * 移除自身布局
     */
    private fun removeSelf() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun bindCloseClick() {
        closeButton?.setOnClickListener {
            EventTracker.trackMinimizeListeningClick(context, "close")
            // The view is removed before stopService, so it disappears even when speechControl is
            // null and the stop is skipped.
            removeSelf()
            EventTracker.trackExitListenContent(SpeechManager.getInstance().getSpeakerName())
            speechControl?.stopService()
        }
    }

    private val playbackObserver = object : SpeechServiceManager.EmptyPlaybackObserver() {
        override fun onBookChanged(book: Book) {
            loadCover(book.coverUrl)
        }

        override fun onChapterChanged(chapter: ReadChapterManager.ChapterEntry) {
            // The chapter timestamp becomes the bar's maximum and onProgress timestamps become its
            // progress, both truncated to Int; total is not used.
            progressBar?.max = chapter.timestamp.toInt()
        }

        // Only PAUSE, SPEAKING and LOADING change the UI; other states leave it unchanged.
        override fun onPlayStateChanged(status: SpeechState) {
            when (status) {
                SpeechState.PAUSE -> showPausedState()
                SpeechState.SPEAKING -> showPlayingState()
                SpeechState.LOADING -> showLoadingState()
                else -> {}
            }
        }

        override fun onProgress(timestamp: Long, total: Int) {
            progressBar?.progress = timestamp.toInt()
        }

        override fun onControlConnected(control: SpeechControl) {
            speechControl = control
        }

        override fun onControlLost() {
            speechControl = null
            removeSelf()
        }

        override fun showMessage(msg: String, positiveText: String) {
            showDialog(msg, positiveText)
        }
    }

    /**
     * These are shared by all instances for the life of the process. currentY 0 means no position
     * is stored yet, and applyPosition replaces it with the default.
     */
    companion object {
        private var currentX = ClickUtils.dpToPx(15F).toFloat()//初始位置X
        private var currentY = 0f //初始位置Y
        private var coverRotation = 0f
    }
}
