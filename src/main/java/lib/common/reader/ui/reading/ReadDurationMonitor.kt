package lib.common.reader.ui.reading

import android.os.SystemClock

/**
 * Times a stretch of reading: start() when the reader opens (or the user logs in again), stop()
 * when it closes. Each stretch goes into ReadTimeStat. A second start() while running keeps the
 * first start time.
 */
object ReadDurationMonitor {
    private var startTime = 0L

    @Synchronized
    fun start() {
        if (startTime == 0L) startTime = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun stop() {
        if (startTime == 0L) return
        ReadTimeStat.add(SystemClock.elapsedRealtime() - startTime)
        startTime = 0L
    }
}
