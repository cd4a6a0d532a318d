/*
 * Collects per-frame timing from each resumed activity's window on API 26 and above by attaching
 * one shared frame-metrics listener, and turns each report into a RawData record pushed to
 * FrameQueue. start registers the collector for activity lifecycle callbacks. Resume attaches the
 * listener and destroy detaches it. listeners and windows, both keyed by the activity's hashCode,
 * track which windows carry the listener. stop clears the enabled flag before tearing anything
 * down, so reports still arriving are dropped by onFrameMetrics.
 */
package app.frame.monitor

import android.app.Activity
import android.os.Build
import android.view.FrameMetrics
import android.view.Window
import androidx.annotation.RequiresApi
import app.frame.FrameQueue
import app.frame.model.RawData
import fps.trace.ActivityCallbacksAdapter
import trace.runtime.ActivityTracker
import trace.runtime.TaskThreads
import java.util.concurrent.ConcurrentHashMap

/**
 * 帧数据采集：使用 FrameMetrics 采集
 */
internal object FrameMetricsCollector : ActivityCallbacksAdapter() {
    /**
     * Read by onFrameMetrics on the put handler's thread, so a stop is seen there without locking.
     */
    @Volatile
    private var enabled = false

    /**
     * Marks which activities, by hashCode, already have the listener attached; onActivityResumed
     * checks it to skip repeated resumes.
     */
    private val listeners =
        ConcurrentHashMap<Int, Window.OnFrameMetricsAvailableListener>()

    /**
     * Windows that currently have frameListener attached, keyed like listeners.
     */
    private val windows = ConcurrentHashMap<Int, Window>()

    /**
     * 开启 Activity 生命周期回调监听
     */
    fun start() {
        // Only the first call after a stop registers the callbacks; calls while already enabled do
        // nothing.
        if (!enabled) {
            ActivityTracker.instance.processContext.app.registerActivityLifecycleCallbacks(this)
            enabled = true
        }
    }

    fun ensureStarted() {
        if (!enabled) start()
    }

    /**
     * 移除 Activity 生命周期回调监听
     */
    fun stop() {
        if (enabled) {
            // Cleared before teardown so any frame report arriving meanwhile is dropped by the
            // check in onFrameMetrics.
            enabled = false
            ActivityTracker.instance.processContext.app
                .unregisterActivityLifecycleCallbacks(this)

            // Window frame-metrics listeners exist only from API 26, so older devices have nothing
            // to detach.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                detachAll()
            }
            listeners.clear()

            TaskThreads.quitPutThreads()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun detachAll() {
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent and do not throw ConcurrentModificationException; a failed removal is
        // printed and the entry is still dropped.
        for ((key, window) in windows) {
            try {
                window.removeOnFrameMetricsAvailableListener(frameListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            windows.remove(key)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        if (ActivityTracker.instance.processContext.isOreoOrAbove) {

            // An activity resumed again after a pause is already registered, so returning here
            // keeps one listener per window.
            if (listeners.containsKey(activity.hashCode())) {
                //防止重复调用
                return;
            }
            listeners[activity.hashCode()] = frameListener
            windows[activity.hashCode()] = activity.window

            // Reports are delivered on the put handler's thread, which is where onFrameMetrics
            // runs.
            activity.window.addOnFrameMetricsAvailableListener(
                frameListener,
                TaskThreads.getPutHandler()
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onActivityDestroyed(activity: Activity) {
        if (ActivityTracker.instance.processContext.isOreoOrAbove) {
            try {
                // Both maps drop the entry before the window is touched, so an exception from the
                // removal still leaves the maps cleared.
                if (listeners.containsKey(activity.hashCode())) {
                    val remove = listeners.remove(activity.hashCode())
                    windows.remove(activity.hashCode())
                    activity.window.removeOnFrameMetricsAvailableListener(remove)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onActivityDestroyed(activity)
    }

    //在 put 线程回调
    @RequiresApi(Build.VERSION_CODES.O)
    private val frameListener =
        Window.OnFrameMetricsAvailableListener { window, frameMetrics, dropCountSinceLastInvocation ->
            onFrameMetrics(window, frameMetrics, dropCountSinceLastInvocation)
        }

    private fun onFrameMetrics(
        window: Window?,
        frameMetrics: FrameMetrics?,
        dropCountSinceLastInvocation: Int
    ) {
        // Thread.interrupted also clears the interrupt flag, so an interrupted put thread skips
        // only this report.
        if (!enabled || Thread.interrupted()) return

        // Values are read from a copy made with the FrameMetrics copy constructor, not from the
        // instance passed in.
        val metrics = FrameMetrics(frameMetrics)

        // getMetric gives timestamps and durations in nanoseconds.
        val vsyncTime = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP)
        val zeroTime = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP)
        val durationTotal = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
        val durationInput = metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION)
        val durationAnimation = metrics.getMetric(FrameMetrics.ANIMATION_DURATION)
        val durationLayout = metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)
        val durationDraw = metrics.getMetric(FrameMetrics.DRAW_DURATION)
        // FIRST_DRAW_FRAME is 1 for a window's first drawn frame and 0 otherwise.
        val durationFlag = metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME)

        // The scene and wall-clock time are taken when the report is handled, not when the frame
        // was drawn.
        val data = RawData(
            vsyncTime,
            zeroTime,
            durationTotal,
            durationInput,
            durationAnimation,
            durationLayout,
            durationDraw,
            durationFlag,
            ActivityTracker.instance.currentScene(),
            System.currentTimeMillis()
        )
        pushFrame(data)
    }

    /**
     * Also callable from outside the collector; an InterruptedException from the queue is printed
     * rather than rethrown.
     */
    fun pushFrame(rawData: RawData) {
        try {
            FrameQueue.push(rawData)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
