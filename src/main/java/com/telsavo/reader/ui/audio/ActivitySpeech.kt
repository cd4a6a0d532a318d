/*
 * Runs the listen-to-book screen as a bottom sheet over a transparent window, acting as the
 * ReaderSpeechView for an AudioPlayerPresenter built with this activity. onCreate creates the
 * presenter, passes the launch extras to it through handleIntent, then finds the views, binds the
 * listeners and only then calls presenter.onCreate. Any view write made during restoreState is
 * dropped by the safe calls, because the views are still null at that point. The overridden view
 * methods write text, enabled flags and seek bar max and progress into the views. User taps,
 * seek-bar drags and play-button events go back to the presenter. skipProgressUpdate is shared
 * between the seek listener and setPageTurnMode so that one progress push after a drag is ignored.
 */
package com.telsavo.reader.ui.audio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.util2.CommonUtils
import app.audio.control.AudioPlayerPresenter
import app.audio.control.PlayerPresenter
import app.audio.control.ReaderSpeechView
import app.audio.control.SpeechView.SpeechState
import app.audio.control.SpeechTiming
import app.image.BitmapTarget
import app.util4.ActivityNavigator
import app.util4.BitmapUtils
import app.util4.ColorDrawableUtils
import app.util4.DialogUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.TimeFormatter
import analytics.events.EventTracker
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.ui.audio.dialog.DialogSpeechSpeed
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.read.view.SeekBarWithText
import com.telsavo.reader.ui.read.view.SpeechPlayButton

class ActivitySpeech : BaseActivity(), ReaderSpeechView {
    companion object {
        /**
         * A null context does nothing. No extras are added, so handleIntent reads -1 for the book,
         * the chapter and the word position.
         */
        fun start(context: Context?) {
            if (context == null) return
            context.startActivity(Intent(context, ActivitySpeech::class.java))
        }

        @JvmStatic
        fun startAtChapter(context: Context?, bookId: Int, chapterId: Int) {
            // Passes -1 as the word position, the same value handleIntent uses when the extra is
            // absent.
            launchAtPosition(context, bookId, chapterId, -1)
        }

        @JvmStatic
        fun launchAtPosition(context: Context?, bookId: Int, chapterId: Int, wordPosition: Int) {
            if (context == null) return
            val intent = Intent(context, ActivitySpeech::class.java)
            intent.putExtra("book_id", bookId)
            intent.putExtra("chapter_id", chapterId)
            intent.putExtra("word_position", wordPosition)
            ActivityNavigator.startActivity(context, intent)
        }
    }

    /**
     * initViews assigns these view fields; before that they are null, and every use except the
     * bottom sheet lookup goes through a safe call.
     */
    var catalogText: TextView? = null

    var bgView: View? = null

    var addShelfButton: TextView? = null

    var coverImage: ImageView? = null

    var backgroundImage: ImageView? = null

    var bgContainer: View? = null

    var timerText: TextView? = null

    var speedText: TextView? = null

    var prevButton: ImageView? = null

    var nextButton: ImageView? = null

    var playButton: SpeechPlayButton? = null

    var chapterNameText: TextView? = null

    var seekBar: SeekBarWithText? = null

    var bottomSheetView: View? = null

    /**
     * Holds the fragment last placed in speech_comment_container, so updateChapterProgress can
     * skip rebuilding it for the same chapter.
     */
    var commentFragment: ChapterSpeechCommentFragment? = null
    /**
     * Assigned in onCreate before handleIntent and before any listener is bound, so the later
     * calls through it reach a live presenter.
     */
    private var presenter: PlayerPresenter? = null

    /*
     * 说话进度条与正常读进度类似，用户拖动进度时跳过读进度条修改，
     * 直接取拖动后的听书进度
     */
    private var skipProgressUpdate = false

    /*
     * 听书第一次进入时面板展开高度比率
     */
    private var peekRatio = 0f

    /*
     * 面板展开高度比率
     */
    private var slideOffset = 0f

    /*
     * 面板行为
     */
    private var sheetBehavior: BottomSheetBehavior<View>? = null

    private fun initViews() {
        catalogText = findViewById(R.id.catalogue)
        bgView = findViewById(R.id.speech_bg_view)
        addShelfButton = findViewById(R.id.add_to_bookcase)
        coverImage = findViewById(R.id.speech_cover_bg)
        backgroundImage = findViewById(R.id.speech_bg)
        bgContainer = findViewById(R.id.speech_bg_container)
        timerText = findViewById(R.id.speaker_time_text)
        speedText = findViewById(R.id.speaker_speed_text)
        prevButton = findViewById(R.id.iv_speech_prev)
        nextButton = findViewById(R.id.iv_speech_next)
        playButton = findViewById(R.id.speech_play_button)
        chapterNameText = findViewById(R.id.speech_chapter_name_text)
        seekBar = findViewById(R.id.speech_seek_bar)
        bottomSheetView = findViewById(R.id.speech_bottom_sheet)

        // The !! throws if the layout lacks speech_bottom_sheet. The sheet opens expanded, and its
        // peek is peekRatio times the real screen height, e.g. 0.25 on a 2000-pixel screen gives
        // 500 pixels.
        sheetBehavior = BottomSheetBehavior.from<View>(bottomSheetView!!)
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        sheetBehavior?.peekHeight =
            (peekRatio * DisplayUtils.getRealScreenHeight(this)).toInt()
        sheetBehavior?.addBottomSheetCallback(sheetCallback)
    }

    override fun isLayoutEnabled(): Boolean {
        return false
    }

    /*
     * 面板回弹时未超过阈值则收起，隐藏或收起到底时关闭页面
     */
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            // Releasing a drag below 0.7 forces a collapse. Once collapsed, the recorded offset is
            // 0, which finishes the page whenever peekRatio is 0 or more. Example: release at 0.5,
            // the sheet settles, collapse is forced, then finish runs. Hiding always finishes.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_SETTLING -> if (slideOffset < 0.7f) {
                        sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> finish()
                    BottomSheetBehavior.STATE_COLLAPSED -> if (slideOffset <= peekRatio) {
                        finish()
                    }

                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Keeps the latest offset for onStateChanged. The sheet reports 1 when expanded, 0
                // when collapsed and negative values toward hidden.
                this@ActivitySpeech.slideOffset = slideOffset
            }
        }

    private val seekBarListener: SeekBarWithText.ProgressTextListener =
        object : SeekBarWithText.ProgressTextListener {
            // Formats both values with TimeFormatter and joins them with a slash; the max comes
            // from setBrightness.
            override fun formatProgress(progress: Int, max: Int): String {
                val readedTime: String = TimeFormatter.formatDuration(progress.toLong())
                val duration: String =
                    TimeFormatter.formatDuration(max.toLong())
                return "$readedTime/$duration"
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                /*
                 * 使用修改后的进度跳转听书引擎
                 */
                skipProgressUpdate = true
                presenter?.seekTo(SpeechTiming.millisToChars(getReadDuration()))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int, fromUser: Boolean
            ) {
            }
        }

    /**
     * Each click handler below forwards to one presenter action, then reports the clicked view to
     * the analytics auto-track helper.
     */
    @SensorsDataInstrumented
    private fun onCatalogClick(v: View?) {
        presenter?.openCatalogue()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onAddShelfClick(v: View?) {
        presenter?.addToShelf()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onTimerClick(v: View?) {
        toggleTimer()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onReadClick(v: View?) {
        presenter?.openComment()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onSpeedClick(v: View?) {
        presenter?.showSpeedDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onChapterNameClick(v: View?) {
        presenter?.openVoiceSelector()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Bound to prevButton; asks the presenter to download.
     */
    @SensorsDataInstrumented
    private fun onSlowerClick(v: View?) {
        presenter?.download()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Bound to nextButton; opens the presenter's more menu.
     */
    @SensorsDataInstrumented
    private fun onFasterClick(v: View?) {
        presenter?.showMoreMenu()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Bound to ivSpeechPauseNext; skips forward.
     */
    @SensorsDataInstrumented
    private fun onPauseClick(v: View?) {
        presenter?.skipForward()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Bound to iv_speech_stop; skips backward.
     */
    @SensorsDataInstrumented
    private fun onStopClick(v: View?) {
        presenter?.skipBackward()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onExitClick(v: View?) {
        exitSpeech()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(v: View?) {
        stopAndFinish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Carries the user's taps on the play button to the presenter. onPlayStateChanged drives the
     * button's own display the other way.
     */
    private var playListener: SpeechPlayButton.OnSpeechStatusListener =
        object : SpeechPlayButton.OnSpeechStatusListener {
            override fun onPause() {
                presenter?.pause()
            }

            override fun onPlay() {
                presenter?.resume()
            }
        }

    override fun setFontSize(fontSize: Int) {
        // Fills the catalog label with the integer through the catalog_count format string.
        catalogText?.text = String.format(getString(R.string.catalog_count), fontSize)
    }

    override fun setBrightness(max: Int) {
        // Sets the seek bar range, which formatProgress then shows as the total.
        seekBar?.max = max
    }

    override fun setTextSize(textSize: Int) {
        speedText?.text = DialogSpeechSpeed.buildSpeedLabel(textSize)
    }

    override fun setLoadingVisible(visible: Boolean) {
        // nextButton is enabled exactly when the flag is true; setAutoPlay does the same for
        // prevButton.
        nextButton?.isEnabled = visible
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        prevButton?.isEnabled = autoPlay
    }

    override fun setNightMode(nightMode: Boolean) {
        // True disables the shelf button and labels it as already on the shelf; false re-enables
        // it with the add-to-shelf label.
        if (nightMode) {
            addShelfButton?.isEnabled = false
            addShelfButton?.text = "已加入书架"
        } else {
            addShelfButton?.isEnabled = true
            addShelfButton?.text = "加入书架"
        }
    }

    override fun getReadDuration(): Long {
        // Reads the seek bar position, or 0 before initViews.
        return seekBar?.progress?.toLong() ?: 0L
    }

    override fun setPageTurnMode(pageTurnMode: Int) {
        // Normally the value becomes the seek bar progress. Right after a drag, one update is
        // dropped and the flag is cleared. Example: drag to 30000, then the presenter pushes
        // 12000; that push is ignored and the next one applies.
        if (skipProgressUpdate) {
            /*
             * 用户拖动后修改进度，数值原样返回
             */
            skipProgressUpdate = false
        } else {
            /*
             * 听书进度普通修改
             */
            seekBar?.progress = pageTurnMode
        }
    }

    override fun showToast(toast: String?) {
        try {
            // Passes the string to ImageLoader as the image source for coverImage. Success sets
            // the bitmap, clears its background and lets BitmapUtils derive the backgrounds from
            // it. Failure shows bgContainer on a dark colour. Anything thrown while starting the
            // load is only printed.
            ImageLoader.getInstance()
                .loadBitmapWithPlaceholder(
                    context, toast, 0, 0, 6,
                    object : BitmapTarget<Bitmap>(coverImage) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            bgContainer?.visibility = View.VISIBLE
                            bgContainer?.setBackgroundColor(
                                ColorDrawableUtils.getColor(
                                    R.color.black_1a191b
                                )
                            )
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            coverImage?.setImageBitmap(resource)
                            coverImage?.setBackgroundResource(0)
                            BitmapUtils.setPaletteBackgrounds(
                                resource, bgContainer, backgroundImage, bgView
                            )
                        }
                    })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun showLoading(text: String?) {
        chapterNameText?.text = text
    }

    override fun hideLoading() {
        // Closing the page is the whole response here.
        finish()
    }

    override fun getHostFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    override fun onPlayStateChanged(playState: SpeechState) {
        // Other states leave the play button as it was.
        when (playState) {
            SpeechState.SPEAKING -> playButton?.play()
            SpeechState.PAUSE -> playButton?.pause()
            SpeechState.LOADING -> playButton?.showLoading()
            else -> {}
        }
    }

    override fun showAlertDialog(message: String, positiveText: String) {
        // Shows a dialog that cannot be dismissed without its button, with no title and no second
        // button.
        DialogUtils.showNonCancelableMessage(
            this@ActivitySpeech, null, message,
            positiveText, null
        )
    }

    override fun showTip(tip: String?) {
        timerText?.text = tip
    }

    override fun showError(error: String?) {
        (findViewById<View>(R.id.speech_error_text) as TextView).text = error
    }

    private fun stopAndFinish() {
        // finish runs before presenter.openOriginal, so the close animation is set before whatever
        // that call starts.
        finish()
        presenter?.openOriginal()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun updateChapterProgress(bookId: Int, chapterId: Int, force: Boolean, name: String) {
        // Rebuilds only when there is no fragment, the chapter differs, or force is true. If
        // newInstance returns null, commentFragment becomes null, so the next call rebuilds.
        // commitAllowingStateLoss lets the replace run even after the state has been saved.
        if (commentFragment != null && !commentFragment!!.isDifferentChapter(
                bookId.toLong(), chapterId.toLong()
            ) && !force
        ) {
            return
        }
        val fragment = ChapterSpeechCommentFragment.newInstance(name)
        commentFragment = fragment
        if (fragment != null) {
            fragment.setForumAndChapter(bookId.toLong(), chapterId.toLong())
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.replace(R.id.speech_comment_container, fragment)
            beginTransaction.commitAllowingStateLoss()
        }
    }

    private fun handleIntent(intent: Intent) {
        // A missing extra reads as -1. After the presenter restores and two events are logged, the
        // extras are overwritten with -1, so this intent no longer carries the position.
        val bookId = intent.getIntExtra("book_id", -1)
        val chapterId = intent.getIntExtra("chapter_id", -1)
        val wordPosition = intent.getIntExtra("word_position", -1)
        presenter?.restoreState(bookId, chapterId, wordPosition)
        EventTracker.trackListenBookView(this, bookId)
        EventTracker.trackSpeechSourceClick(bookId, chapterId, "点击按钮启动朗读页面")
        intent.putExtra("book_id", -1)
        intent.putExtra("chapter_id", -1)
        intent.putExtra("word_position", -1)
    }

    private fun exitSpeech() {
        // Also logs an "exit" listen-book click after finishing.
        finish()
        EventTracker.trackListenBookClick(this, "exit")
    }

    private fun toggleTimer() {
        // The timer label opens the presenter's voice dialog.
        presenter?.showVoiceDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must exist before initViews can find anything, and the presenter must
        // exist before handleIntent calls restoreState. presenter.onCreate comes last, once
        // listeners are bound.
        createStyledContentView(
            R.layout.activity_speech, 9, R.color.transparent
        )
        CommonUtils.setActivityLightStatusBar(this, false)
        setSlidingEnabled(false)
        presenter = AudioPlayerPresenter(this)
        val intent = intent
        handleIntent(intent)
        initViews()
        bindListeners()
        presenter?.onCreate()
    }

    private fun bindListeners() {
        catalogText?.setOnClickListener { view -> onCatalogClick(view) }
        addShelfButton
            ?.setOnClickListener { view -> onAddShelfClick(view) }
        timerText?.setOnClickListener { view -> onTimerClick(view) }
        bgView?.setOnClickListener { view -> onReadClick(view) }

        speedText?.setOnClickListener { view ->
            onSpeedClick(view)
        }

        chapterNameText
            ?.setOnClickListener { view -> onChapterNameClick(view) }
        seekBar?.setOnSeekBarChangeListener(seekBarListener)
        playButton?.setOnSpeechStatusListener(playListener)
        prevButton?.setOnClickListener { view -> onSlowerClick(view) }
        nextButton?.setOnClickListener { view -> onFasterClick(view) }
        // These views are found directly with no null check, so the layout must contain each of
        // them.
        findViewById<ImageView>(R.id.iv_speech_exit)
            .setOnClickListener { view -> onExitClick(view) }
        findViewById<View>(R.id.speech_close_btn)
            .setOnClickListener { view -> onCloseClick(view) }
        findViewById<TextView>(R.id.tv_speech_stop)
            .setOnClickListener { view -> onPrevClick(view) }
        findViewById<TextView>(R.id.tv_speech_options)
            .setOnClickListener { view -> onNextClick(view) }
        findViewById<View>(R.id.ivSpeechPauseNext)
            .setOnClickListener { view -> onPauseClick(view) }
        findViewById<View>(R.id.iv_speech_stop)
            .setOnClickListener { view -> onStopClick(view) }
    }

    @SensorsDataInstrumented
    private fun onPrevClick(view: View) {
        // Bound to tv_speech_stop; stops playback.
        presenter?.stop()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onNextClick(view: View) {
        // Bound to tv_speech_options.
        presenter?.showSpeechOptions()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base class has run its own destroy.
        presenter?.onDestroy()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Every start from this page uses the same transition pair as finish.
        overridePendingTransition(R.anim.activity_ani_hide, R.anim.speech_slide_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_ani_hide, R.anim.speech_slide_bottom_out)
    }

    override fun onNewIntent(intent: Intent?) {
        // Null intents, and intents without a book_id extra (or with -1), change nothing.
        // Otherwise the extras are applied to the presenter and the player is refreshed. getIntent
        // still returns the launch intent.
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        val bookId = intent.getIntExtra("book_id", -1)
        if (bookId == -1) {
            return
        }
        handleIntent(intent)
        presenter?.refreshPlayer()
    }
}
