/*
 * Schedules a daily refresh on a single-thread scheduled executor: the first run waits until the
 * next local midnight, and later runs repeat every 24 hours. Each run posts every registered
 * listener's onRefresh to the main looper, so listeners run on the UI thread. The copy-on-write
 * list lets addListener run while a notification is iterating.
 */
package app.readtask.ui

import android.os.Handler
import android.os.Looper
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DailyTimer {

    private val listeners: MutableList<RefreshListener> = CopyOnWriteArrayList()
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Moves a calendar to tomorrow and zeroes its time; for example, at 22:30:00.000 midnight is
     * 90 minutes away, so it returns 5,400,000.
     */
    fun millisUntilMidnight(): Long {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR, 1)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.time.time - System.currentTimeMillis()
    }

    fun addListener(listener: RefreshListener) {
        listeners.add(listener)
    }

    // Fires at the next midnight and then once every 24 hours
    fun start() {
        // The period is a fixed 86,400,000 ms counted from the first run, so later runs do not
        // realign to midnight when the wall clock shifts.
        executor.scheduleAtFixedRate({ notifyListeners(this) }, millisUntilMidnight(), 86400000L, TimeUnit.MILLISECONDS)
    }

    companion object {
        private fun notifyListener(listener: RefreshListener) {
            listener.onRefresh()
        }

        @JvmStatic
        fun notifyListeners(timer: DailyTimer) {
            for (listener in timer.listeners) {
                // Each listener gets its own posted runnable, so one listener's onRefresh runs
                // separately from the others on the main thread.
                Handler(Looper.getMainLooper()).post(Runnable { notifyListener(listener) })
            }
        }
    }
}
