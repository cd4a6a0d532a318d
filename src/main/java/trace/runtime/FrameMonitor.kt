/*
 * Derives frame-timing thresholds from the display refresh rate, a measured frame interval and
 * config multipliers, and caches the latest calipers record. Frame cost comes from the cached
 * record count, with a DAO query as fallback, and the recalc flag is kept in FrameSpStore.
 */
package trace.runtime

import app.frame.model.HandledCalipersInfo as CalipersInfo
import frame.monitor.db.FrameDao
import app.replay.stats.CaliperAverager
import frame.storage.FrameSpStore

object FrameMonitor {

    /** The object itself, as its callers reach it (FrameMonitor.instance). */
    @JvmStatic
    val instance: FrameMonitor get() = this
    @Volatile
    var frameIntervalNanos: Long = -1L

    @Volatile
    var cachedFrameCost: Int = -1

    @Volatile
    var cachedInfo: CalipersInfo? = null

    /**
     * If a cache exists, its mean and count are overwritten in place; otherwise a copy of the
     * argument becomes the cache.
     */
    fun updateCachedInfo(calipersInfo: CalipersInfo) {
        cachedInfo?.run {
            return@run this.apply {
                durationMeanMs = calipersInfo.durationMeanMs
                recordCount = calipersInfo.recordCount
            }
        } ?: run { calipersInfo.copy() }.let {
            this.cachedInfo = it
        }
    }

    fun copyCachedInfo(): CalipersInfo? {
        return cachedInfo?.copy()
    }

    fun computeFrameCost(): Int {
        // A cached count is returned first; otherwise the DAO record is cached and its count
        // returned, and the result is 0 when the DAO has none.
        return cachedInfo?.recordCount ?: FrameDao.queryCaliperRecord()
            ?.let {
                updateCachedInfo(it)
                return it.recordCount
            }
        ?: 0
    }

    fun getFrameIntervalMs(): Long {
        val theRefreshRate = ActivityTracker.refreshRate
        // A rate of 0, as before any activity resumes, is treated as 60: integer 1000 / 60 gives
        // 16, while 120 gives 8.
        return 1000L / (theRefreshRate.takeIf { it != 0 } ?: 60)
    }

    fun getFrameCost() = computeFrameCost()

    /**
     * Takes the larger of the measured interval and the display interval and multiplies it by the
     * config multiple; with the interval unset at -1, 60 Hz and a multiple of 3, this gives 16 * 3
     * = 48.
     */
    fun getThresholdNs(): Long =
        (frameIntervalNanos.coerceAtLeast(getFrameIntervalMs()) * ActivityTracker.processContext.config.multipleOfMeanForWaring).toLong()

    fun isFrameSlow(frameDuration: Long): Boolean {
        return frameDuration > getThresholdNs()
    }

    fun getIsRecalcEnabled() = FrameSpStore.get("reCalc", false) as? Boolean ?: false

    fun setIsRecalcEnabled(enabled: Boolean) {
        FrameSpStore.put("reCalc", enabled)
    }
    fun isFrameFast() =
        getFrameCost() < ActivityTracker.processContext.config.thresholdBufferSizeForCalipers

    fun isFrameInRange(frameDuration: Long): Boolean {
        if (frameDuration <= 0)
            return false
        // Uses 16 until recalculate sets an interval; with a min of 0.5 and a max of 2, the valid
        // range is 8..32 inclusive.
        val theFrameIntervalNanos =
            if (frameIntervalNanos == -1L) 16f else frameIntervalNanos.toFloat()
        val minCostNs = ActivityTracker.processContext.config.minRateCostValidForCalipers
        val maxCostNs = ActivityTracker.processContext.config.maxRateCostValidForCalipers
        return frameDuration in (minCostNs * theFrameIntervalNanos).toLong()..(maxCostNs * theFrameIntervalNanos).toLong()
    }

    fun recalculate(calipersInfo: CalipersInfo) {
        val calculator = CaliperAverager()
        val interval = calculator.getAverage(calipersInfo)
        frameIntervalNanos = interval
        cachedFrameCost = calculator.toFrameRate(interval)
    }
}
