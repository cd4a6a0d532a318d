package app.replay.thresholds

import trace.runtime.ActivityTracker
import trace.runtime.FrameMonitor

object PercentThresholds : ThresholdSource {
    fun severeThreshold(): Int {
        // Rate 0.25 and cachedFrameCost 16 give (1 - 0.25) * 16 = 12, truncated by toInt;
        // ReplayBatcher counts frames whose rate (1000 / duration ms) is below it at this level.
        return ((1 - ActivityTracker.instance.processContext.config.rateFPSFrozen) * FrameMonitor.instance.cachedFrameCost).toInt()
    }

    fun heavyThreshold(): Int {
        return ((1 - ActivityTracker.instance.processContext.config.rateFPSHigh) * FrameMonitor.instance.cachedFrameCost).toInt()
    }

    fun moderateThreshold(): Int {
        return ((1 - ActivityTracker.instance.processContext.config.rateFPSMiddle) * FrameMonitor.instance.cachedFrameCost).toInt()
    }

    fun mildThreshold(): Int {
        return ((1 - ActivityTracker.instance.processContext.config.rateFPSNor) * FrameMonitor.instance.cachedFrameCost).toInt()
    }
}
