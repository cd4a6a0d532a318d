package app.replay.thresholds

import trace.runtime.ActivityTracker
import trace.runtime.FrameMonitor

object TimeThresholds : ThresholdSource {
    fun mildLimit(): Long {
        // Factor times thresholdNs, truncated: factor 2 with thresholdNs 16 gives 32; toLevel
        // counts costs above it at this level.
        return (ActivityTracker.instance.processContext.config.mildFactor * FrameMonitor.instance.thresholdNs).toLong()
    }

    fun moderateLimit(): Long {
        return (ActivityTracker.instance.processContext.config.moderateFactor * FrameMonitor.instance.thresholdNs).toLong()
    }

    fun heavyLimit(): Long {
        return (ActivityTracker.instance.processContext.config.heavyFactor * FrameMonitor.instance.thresholdNs).toLong()
    }

    fun severeLimit(): Long {
        return (ActivityTracker.instance.processContext.config.severeFactor * FrameMonitor.instance.thresholdNs).toLong()
    }

}
