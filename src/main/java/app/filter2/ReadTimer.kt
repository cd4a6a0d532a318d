/*
 * Measures how long the screen stays hidden and reports that time in whole seconds, capped at 180,
 * through EventTracker.trackExitDashenPage. hideTimer starts a span by stamping startTime.
 * pauseTimer and showTimer close the span through endSession, which adds it to accumulatedSeconds,
 * clears startTime, reports and zeroes the total, and resumeTimer opens a new span while still
 * hidden. init must run with enabled true first, because the hide, show, pause and resume paths
 * return early while isDisabled.
 */
package app.filter2

import android.content.Context
import analytics.events.EventTracker
import com.telsavo.reader.system.TelsaVoApp

class ReadTimer {
    fun onHidden() {
        hideTimer()
    }

    /**
     * A second hide while already hidden is ignored, so the first startTime is kept; any earlier
     * total is dropped here.
     */
    fun hideTimer() {
        if (isDisabled) {
            return
        }
        if (isHidden) {
            return
        }
        isHidden = true
        isPaused = false
        resetElapsed()
        startTime = System.currentTimeMillis()
    }

    fun onShown() {
        showTimer()
    }

    /**
     * When already visible this only clears the timer state and reports nothing. Example: hidden
     * at 0 ms and shown at 250500 ms gives 250 s, which is clamped to 180 and reported.
     */
    fun showTimer() {

        if (isDisabled) {
            return
        }
        if (isVisible) {
            resetStartTime()
            resetElapsed()
            isPaused = false
        } else {
            isPaused = false
            isHidden = false
            endSession()
        }

    }

    fun onResume() {
        resumeTimer()
    }

    /**
     * Only a paused, hidden timer restarts; it stamps a fresh startTime so the paused interval is
     * not counted.
     */
    fun resumeTimer() {
        if (isDisabled) {
            return
        }
        if (isVisible) {
            return
        }
        if (isResumed) {
            return
        }
        isPaused = false
        startTime = System.currentTimeMillis()
    }

    fun onPause() {
        pauseTimer()
    }

    /**
     * Reports the hidden time so far, e.g. 30000 ms sends 30; a later resume starts a new span.
     */
    fun pauseTimer() {
        if (isDisabled) {
            return
        }
        if (isPaused) {
            return
        }
        if (isVisible) {
            return
        }
        isPaused = true
        endSession()
    }

    fun endSession() {
        accumulateElapsed()
        resetStartTime()
        sendElapsed()
        resetElapsed()
    }

    private fun sendElapsed() {
        // Nothing is sent before init supplies a context, or when the total is 0 seconds.
        val ctx = context ?: return
        val duration = clampToMax(accumulatedSeconds)
        if (duration <= 0) {
            return
        }
        //传到埋点统计
        EventTracker.trackExitDashenPage(ctx, duration)

    }

    private fun hasStarted(): Boolean {
        return startTime > 0
    }

    private fun resetStartTime() {
        startTime = 0
    }

    /**
     * Does nothing when startTime is 0, as after resetStartTime. A negative span from a clock
     * change counts as zero, and division truncates, so 999 ms adds nothing.
     */
    private fun accumulateElapsed() {
        if (!hasStarted()) {
            return
        }
        val now = System.currentTimeMillis()
        var elapsed = now - startTime
        if (elapsed < 0) {
            elapsed = 0
        }
        accumulatedSeconds += toSeconds(elapsed)
    }

    private fun resetElapsed() {
        accumulatedSeconds = 0L
    }

    private fun toSeconds(millis: Long): Long {
        return millis / 1000
    }

    private fun clampToMax(seconds: Long): Long {
        return minOf(seconds, maxSeconds)
    }

    private val maxSeconds: Long = 180
    private var accumulatedSeconds: Long = 0
    private var startTime: Long = 0
    private var context: Context? = null
    private var isEnabled = false
    var isPaused = false
    var isHidden = false
    private val isVisible: Boolean
        get() = !isHidden
    private val isResumed: Boolean
        get() = !isPaused

    private var reportEnabled = false
    fun setReportEnabled(enabled: Boolean) {
        reportEnabled = enabled
    }

    private val SOURCE_TYPE = "dashen"
    fun reportStay() {
        if (!reportEnabled) {
            return
        }
        val ctx = getContext() ?: return
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["type"] = SOURCE_TYPE
        EventTracker.trackView(ctx, "shucheng", null, map)
    }

    fun onEvent(event: String?) {}

    private fun getContext(): Context? {
        return context ?: TelsaVoApp.mApp
    }

    /**
     * @param context 为空时使用应用上下文
     * @param enabled 是否开启
     */
    fun init(context: Context?, enabled: Boolean) {
        this.context = context ?: TelsaVoApp.mApp
        this.isEnabled = enabled
    }

    val isDisabled: Boolean
        get() = !isEnabled
}
