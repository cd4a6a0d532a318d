/*
 * Holds the timing and reporting shared by exposure trackers, while subclasses decide when items
 * are visible. scheduleDelayedCheck posts a single pending save of ExposureDataManager's lists on
 * the main thread after the interval and replaces any earlier one; stopCheck cancels it and clears
 * those lists. cancelTracking then sends each cached exposure's duration to EventTracker and
 * clears the cached data. shouldTrack is a 200 ms debounce that updates lastCheckTime only when it
 * passes.
 */
package app.exposure

import analytics.events.EventTracker
import android.os.Handler
import android.os.Looper
import android.view.View
import app.util.unicode.Logger
import app.util4.DisplayUtils
import com.telsavo.reader.system.TelsaVoApp
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

abstract class ExposureTracker(interval: Long) {
    private val screenHeight = DisplayUtils.getRealScreenHeight(TelsaVoApp.mApp)
    /**
     * A zero or negative interval falls back to 5000 ms.
     */
    private val intervalMillis: Long = if (interval <= 0) 5000 else interval
    val handler = Handler(Looper.getMainLooper())
    private var pendingCheck: Runnable? = null
    var lastCheckTime: Long = 0

    abstract fun start()

    /**
     * The visible part is the overlap of top's on-screen span with the span from targetView's
     * screen Y down to screen height minus statusBarHeight. It is true when the overlap exceeds
     * two thirds of top's height; for example, a 300 px view needs more than 200 px.
     */
    fun isPartiallyVisible(
        top: View?,
        targetView: View?,
        statusBarHeight: Int
    ): Boolean {
        top ?: return false
        targetView ?: return false
        val topLoc = IntArray(2)
        targetView.getLocationOnScreen(topLoc)
        val topY = topLoc[1]
        val lastVisibleY = screenHeight - statusBarHeight
        val parentLoc = IntArray(2)
        top.getLocationOnScreen(parentLoc)
        val parentTop = parentLoc[1]
        val parentBottom = parentTop + top.height
        val lastTop = max(topY, parentTop)
        val firstBottom = min(lastVisibleY, parentBottom)
        val visibleHeight = firstBottom - lastTop
        return visibleHeight > top.height * 2 / 3
    }

    fun scheduleDelayedCheck() {
        pendingCheck?.let { handler.removeCallbacks(it) }
        pendingCheck = Runnable { ExposureDataManager.saveExposureLists() }
        handler.postDelayed(pendingCheck!!, intervalMillis)
    }

    fun shouldTrack(): Boolean {
        val now = System.currentTimeMillis()
        if (!isDebounceElapsed(now, lastCheckTime)) return false
        lastCheckTime = now
        return true
    }

    fun stopCheck() {
        pendingCheck?.let { handler.removeCallbacks(it) }
        pendingCheck = null
        ExposureDataManager.clearExposureLists()
    }

    /**
     * The pending save is cancelled and the lists are cleared before the cached exposures are
     * reported.
     */
    open fun cancelTracking() {
        Logger.logErrorChunked("ExposureTracker", "取消了数据收集了")
        stopCheck()
        reportCachedExposures()
    }

    fun reportCachedExposures() {
        val cachedList = ExposureDataManager.getExposureDataList()
        if (cachedList.isEmpty()) return

        val now = System.currentTimeMillis()
        for (ex in cachedList) {
            // Exposure duration in seconds, capped at 30 seconds
            val seconds = min(now - ex.date, 30 * 1000L) / 1000.0
            if (seconds <= 0 || ex.bookId <= 0) continue
            // Example: an item shown 12.345 s ago formats as "12.35", and one shown 45 s ago is
            // capped at "30.00".
            val formatted = String.format(Locale.US, "%.2f", seconds)
            // Durations under about 5 ms round to "0.00" and are skipped.
            if (formatted == "0.00") continue

            Logger.logErrorChunked(
                "ExposureTracker",
                "神策数据开始上报了------>书籍Id:" + ex.bookId + "曝光时间:" + formatted + "----页面名称：" + ex.pageModule
            )
            EventTracker.trackCardBookView(TelsaVoApp.mApp, ex, formatted)
        }
        ExposureDataManager.clearExposureData()
    }

    fun isDebounceElapsed(
        now: Long, lastTime: Long
    ): Boolean {
        return (now - lastTime) > 200L
    }

}
