/*
 * Derives the frame-cost limits that ReplayConverter.toLevel compares against, each a config rate
 * multiplied by FrameMonitor's threshold.
 */
package app.replay.thresholds

import trace.runtime.ActivityTracker
import trace.runtime.FrameMonitor

object TimeThresholds : ThresholdSource {
    /**
     * toLong truncates toward zero: with a threshold of 16, a rate of 1.5 gives 24 and a rate of
     * 1.3 gives 20.
     */
    fun mildLimit(): Long {
        return (ActivityTracker.instance.processContext.config.rateCostNor * FrameMonitor.instance.getThresholdNs()).toLong()
    }

    fun moderateLimit(): Long {
        return (ActivityTracker.instance.processContext.config.rateCostMiddle * FrameMonitor.instance.getThresholdNs()).toLong()
    }

    fun heavyLimit(): Long {
        return (ActivityTracker.instance.processContext.config.rateCostHigh * FrameMonitor.instance.getThresholdNs()).toLong()
    }

    fun severeLimit(): Long {
        return (ActivityTracker.instance.processContext.config.rateCostFrozen * FrameMonitor.instance.getThresholdNs()).toLong()
    }

}
