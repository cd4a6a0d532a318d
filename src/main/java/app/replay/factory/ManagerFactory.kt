/*
 * Returns a new ReplayManager, ReCalcHandler or UploadBuffer on each call and holds no state, so
 * each caller gets separate objects.
 */
package app.replay.factory

import app.replay.stats.ReplayManager
import fps.trace.pipeline.ReCalcHandler
import trace.buffer.UploadBuffer

class ManagerFactory {
    fun createReplayManager(): ReplayManager {
        return ReplayManager()
    }

    fun createReplayAnalyzer(): ReCalcHandler {
        return ReCalcHandler()
    }

    fun createSettings(): UploadBuffer {
        return UploadBuffer()
    }
}
