/*
 * Returns a new FpsDataHandler, CaliperAverager or CalipersBuffer on each call and holds no state,
 * so each caller gets separate objects.
 */
package app.replay.factory

import app.replay.stats.CaliperAverager
import fps.trace.pipeline.FpsDataHandler
import trace.buffer.CalipersBuffer

class AnalysisFactory {
    fun createReporter(): FpsDataHandler {
        return FpsDataHandler()
    }

    fun createAnalyzer(): CaliperAverager {
        return CaliperAverager()
    }

    fun createThresholds(): CalipersBuffer {
        return CalipersBuffer()
    }
}
