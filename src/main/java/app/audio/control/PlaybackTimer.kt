/*
 * Measures listening time for analytics: start() records a monotonic start only when none is set,
 * and stopAndReport() turns the elapsed time into seconds, clears it and reports it.
 */
package app.audio.control

import android.os.SystemClock
import analytics.events.EventTracker
import com.telsavo.reader.system.TelsaVoApp

/**
 * 收听时长埋点计数
 */
object PlaybackTimer {

    private var startTime: Long = 0

    fun start() {
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
        }
    }

    fun stopAndReport(type: Int, bookId: Int) {
        if (startTime == 0L) {
            return
        }
        // Integer division truncates, so 90,500 ms elapsed reports 90 seconds.
        val durationSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000
        reset()
        EventTracker.trackListenDuration(TelsaVoApp.mApp, type, bookId, durationSeconds)
    }

    fun reset() {
        startTime = 0
    }
}
