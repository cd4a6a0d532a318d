/*
 * Drives screen-replay recording as a process-wide singleton. start measures the screen, builds a
 * ScreenshotRecorder and posts a capture task that reschedules itself on the dump thread. Root
 * views reported by RootViewsSpy are kept as weak references under rootViewsLock and are bound to
 * or unbound from the current recorder. Each recorded bitmap goes through the callback to a
 * background task that stores it in replayCache. Every public control method first runs init
 * lazily, and it only logs a warning when the replay_report config did not enable replay.
 */
package com.tencent.bugly.common.replay

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.tencent.bugly.common.replay.tool.MainLooperHandler
import com.tencent.bugly.common.replay.tool.gracefullyShutdown
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.bugly.proguard.ConfigManager
import com.tencent.bugly.proguard.ContextUtil
import com.tencent.bugly.proguard.ProcessInfo
import com.tencent.bugly.proguard.ReplayReportConfig
import com.tencent.bugly.proguard.ScopedLock
import vendor.monitor.common.base.lifecycle.AppLifecycleListener
import vendor.monitor.common.base.lifecycle.ThreadMonitor
import vendor.monitor.common.base.log.Logger
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

@TargetApi(Build.VERSION_CODES.O)
class BuglyReplayManager @SuppressLint("InlinedApi") private constructor(
    private val options: BuglyReplayOptions
) : IReplay, OnRootViewsChangedListener, AppLifecycleListener {

    /**
     * 是否激活
     */
    private var initialize = false

    /**
     * 本次是否启用
     */
    private var enableThisTime = false

    val buglyReplayOptions: BuglyReplayOptions
        get() = options

    val isInitialize: Boolean
        get() = initialize

    /**
     * Runs at most once per instance, because initialize is set true whatever the config says.
     * enableThisTime stays false unless the replay_report item is a ReplayReportConfig, so a
     * disabled result lasts for the manager's lifetime.
     */
    private fun init() {
        if (initialize) {
            return
        }
        val configItem = ConfigManager.getInstance().getConfigItem("replay_report")
        if (configItem is ReplayReportConfig) {
            val isReplayReportEnabled = configItem.isReplayReportEnabled()
            enableThisTime = isReplayReportEnabled
        }
        ThreadMonitor.register(this@BuglyReplayManager)
        if (rootViewsSpy == null) {
            rootViewsSpy = RootViewsSpy.getInstance()
        }
        initialize = true
    }

    /**
     * Detaches from the spy so no more root-view callbacks reach this manager, then stops
     * recording, shuts down the capturer executor and cancels the capture task.
     */
    override fun close() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.instance.w(TAG, "close: not enabled")
            return
        }
        this.rootViewsSpy?.apply {
            if (this@BuglyReplayManager in this.listeners) {
                this.listeners.remove(this@BuglyReplayManager)
            }
        }
        stop()
        with(capturer) {
            gracefullyShutdown()
        }
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    override fun onBackground() {
        pause()
    }

    /**
     * Resumes only between start and stop, because start sets isRecording and stop clears it;
     * onBackground pauses without checking.
     */
    override fun onForeground() {
        if (isRecording.get()) {
            resume()
        }
    }

    /**
     * On removal, the view is unbound and every reference to it is dropped, then the first
     * remaining live root view, if any, is bound instead; references whose views were collected
     * are not pruned here.
     */
    override fun onRootViewsChanged(rootView: View, added: Boolean) {
        rootViewsLock.lock().use {
            if (added) {
                rootViews += WeakReference(rootView)
                recorder?.bind(rootView)
            } else {
                recorder?.unbind(rootView)
                rootViews.removeAll { it.get() == rootView }
                rootViews.firstOrNull()?.get()?.let {
                    if (rootView != it) {
                        recorder?.bind(it)
                    }
                }
            }
        }
    }

    /**
     * 暂停录制
     */
    fun pause() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.instance.w(TAG, "pause: not enabled")
            return
        }
        recorder?.pause()
        // Cancelling the pending capture task halts the periodic capture loop until resume or
        // start posts it again.
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    /**
     * 恢复录制
     */
    fun resume() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.instance.w(TAG, "resume: not enabled")
            return
        }
        recorder?.resume()
        // The task is cancelled before it is posted again with a 100 ms delay, so a repeated
        // resume does not leave two self-rescheduling chains running.
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100L)
    }

    /**
     * 开始录制
     */
    fun start() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.instance.w(TAG, "start: not enabled")
            return
        }
        // getAndSet makes a second start do nothing until stop clears the flag.
        if (isRecording.getAndSet(true)) {
            return
        }
        val context: Context = ContextUtil.getGlobalContext()
        val options = this.options
        @SuppressLint("WrongConstant") val windowManager = context.getSystemService("window") as WindowManager
        val bounds: Rect
        // On Android 11 and above the current window bounds are used; older releases use the
        // display's real size as a rect anchored at 0,0.
        if (AndroidVersion.isOverR()) { // android 11
            val windowMetrics = windowManager.currentWindowMetrics

            bounds = windowMetrics.bounds

        } else {
            val point = Point().apply { windowManager.defaultDisplay.getRealSize(this) }
            val realScreenWidth = point.x
            val realScreenHeight = point.y
            bounds = Rect(0, 0, realScreenWidth, realScreenHeight)
        }

        // The output size is the screen size in density-independent units, scaled by
        // quality.sizeScale and passed through clampSize. For a 1080x2400 px screen at density 3.0
        // with a sizeScale of 1.0, height is 2400/3.0*1.0 = 800 and width is 360 before clamping.
        val height = ScreenshotRecorderConfig.clampSize(
                (bounds.height() / context.resources.displayMetrics.density * options.quality.sizeScale).roundToInt())
        val width = ScreenshotRecorderConfig.clampSize(
                (bounds.width() / context.resources.displayMetrics.density * options.quality.sizeScale).roundToInt())

        // These are the ratios from physical pixels to output pixels; in the example above, with
        // no change from clamping, both are 360/1080 = 800/2400 ≈ 0.333.
        val widthScale = width.toFloat() / bounds.width()
        val heightScale = height.toFloat() / bounds.height()
        recorderConfig = ScreenshotRecorderConfig(
                width, height,
                widthScale, heightScale,
                frameRate = options.frameRate, bitRate = options.quality.bitRate
        )
        val recorderConfig = recorderConfig!!
        // Each start gives the recorder its own new single-thread executor, separate from
        // capturer.
        recorder = ScreenshotRecorder(
                recorderConfig,
                options,
                mainLooperHandler,
                Executors.newSingleThreadScheduledExecutor(BuglyWindowThreadFactory()),
                screenshotRecorderCallback
        )
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100L)
        // Registers for root-view changes only once, so repeated start and stop cycles do not add
        // the manager twice.
        rootViewsSpy?.apply {
            if (this@BuglyReplayManager !in this.listeners) {
                this.listeners.add(this@BuglyReplayManager)
            }
        }
        if (!ThreadMonitor.screenState.isScreenOn(ContextUtil.getGlobalContext())) {//屏幕未点亮时暂停录制
            recorder?.pause()
        }
    }

    /**
     * 停止录制
     */
    fun stop() {
        if (!initialize) {
            init()
        }
        if (!enableThisTime) {
            Logger.instance.w(TAG, "stop: not enabled")
            return
        }
        // Unbinds every tracked view under the lock before the recorder is closed, then empties
        // the list so a later start begins with no views; a cleared reference passes null to
        // unbind.
        rootViewsLock.lock().use {
            for (ref in rootViews) {
                recorder?.unbind(ref.get())
            }
            rootViews.clear()
        }
        recorder?.close()

        // Clearing recorder and isRecording lets a later start build a fresh recorder with newly
        // measured sizes.
        recorder = null
        isRecording.set(false)
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    override fun onCreate(activity: Activity) {
    }

    override fun onPostCreate(activity: Activity) {
    }


    override fun onDestroy(activity: Activity) {
    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }


    /**
     * Each factory instance counts from 0, so capturer threads and recorder threads can share a
     * name; daemon threads do not keep the process alive.
     */
    class BuglyWindowThreadFactory : ThreadFactory {

        var threadIndex = 0

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r, "BuglyWindowRecorder-${threadIndex++}").apply {
                isDaemon = true
            }
            return thread
        }
    }

    companion object {
        private const val TAG = "BuglyReplayManager"

        @Volatile
        private var INSTANCE: BuglyReplayManager? = null

        val instance: BuglyReplayManager?
            get() = INSTANCE

        /**
         * Double-checked locking on the volatile INSTANCE creates one manager; options passed
         * after the first call are ignored.
         */
        @SuppressLint("InlinedApi")
        fun getOrCreate(options: BuglyReplayOptions): BuglyReplayManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BuglyReplayManager(options).also { INSTANCE = it }
            }
        }

    }

    /**
     * 待录制的根View列表,弱引用
     */
    private val rootViews: MutableList<WeakReference<View>> = ArrayList()
    private val rootViewsLock = ScopedLock()


    private val isRecording = AtomicBoolean(false)
    private val capturer: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor(
                BuglyWindowThreadFactory()
        )
    }
    private val mainLooperHandler = MainLooperHandler()


    /**
     * Captures one frame and reposts itself every 1000 / frameRate ms, for example 100 ms at 10
     * fps; with no recorderConfig it falls back to 1000 ms.
     */
    private val periodicRunnable = object : Runnable {
        override fun run() {
            recorder?.capture()
            ThreadManager.runInDumpThread(this, 1000L / (recorderConfig?.frameRate ?: 1))
        }
    }

    private var recorder: ScreenshotRecorder? = null
    private var recorderConfig: ScreenshotRecorderConfig? = null

    /**
     * 监听根View变化(加入窗口)Spy
     */
    private var rootViewsSpy: RootViewsSpy? = null

    private val screenshotRecorderCallback: ScreenshotRecorderCallback =
            object : ScreenshotRecorderCallback {
                override fun onScreenshotRecorded(screenshot: File, sampleDuration: Long) {
                }

                // The frame is stamped with the time the background task runs, not the capture
                // time, and the bitmap is recycled after addFrame only when recycle is true.
                override fun onScreenshotRecorded(bitmap: Bitmap, recycle: Boolean) {
                    ThreadManager.runInBackground(Runnable {
                        Logger.instance.v(
                                TAG,
                                "onScreenshotRecorded, w: ${bitmap.width}, h: ${bitmap.height}"
                        )
                        replayCache.addFrame(
                                bitmap,
                                System.currentTimeMillis(),
                                ProcessInfo.getPid()
                        )
                        if (recycle) {
                            bitmap.recycle()
                        }
                    })
                }
            }

    /**
     * Declared after the callback, which reads it only when a frame arrives, once construction has
     * finished.
     */
    private val replayCache = ReplayCache(options)

}
