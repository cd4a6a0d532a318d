/*
 * Feeds each frame duration that FrameMonitor accepts as in range into a caliper average, writes
 * the result back into FrameMonitor, and hands it to a thresholds sink only when
 * ActivityTracker.pendingRefresh reads true.
 */
package fps.trace.pipeline

import app.frame.model.HandledCalipersInfo as CalipersInfo
import app.frame.model.ProcessData
import app.replay.factory.AnalysisFactory
import app.replay.stats.CaliperAverager
import trace.runtime.ActivityTracker
import trace.runtime.FrameMonitor

class FpsDataHandler : TraceDataSink<CalipersInfo> {
    private val detector = AnalysisFactory()
    private lateinit var calculator: CaliperAverager

    override fun onFrameData(data: ProcessData) {
        onDataReceived(data)
        val calculator = FrameMonitor
        if (calculator.isFrameInRange(data.durationTotalMs)) {
            // The lateinit field must be set here before update reads it; frames outside the range
            // never reach update, so they never touch it.
            this.calculator = detector.createAnalyzer()
            update(data.durationTotalMs)
        }
    }

    private fun update(duration: Long) {
        // The average is computed from FrameMonitor's current cached info together with this
        // duration.
        val info = FrameMonitor.copyCachedInfo()
        val result = calculator.updateAverage(duration, info)
        applyInfo(result)
        // The result is applied on every accepted frame, but reported only when
        // reading pendingRefresh returns true.
        if (ActivityTracker.pendingRefresh) {
            reportInfo(result)
        }
    }

    fun applyInfo(info: CalipersInfo) {
        // FrameMonitor's cache and its derived values are both refreshed from the new average, so
        // the next frame's range check uses them.
        onInfoStart(info)
        val calculator = FrameMonitor
        calculator.updateCachedInfo(info)
        calculator.recalculate(info)
    }

    fun reportInfo(info: CalipersInfo) {
        onInfoEnd(info)
        detector.createThresholds().add(info)
    }
}
