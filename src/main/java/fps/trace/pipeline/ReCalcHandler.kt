/*
 * On every frame, refreshes calipers in a newly obtained replay manager, uploads all of its items,
 * and resets it.
 */
package fps.trace.pipeline

import app.frame.model.HandledInfo
import app.frame.model.ProcessData
import app.replay.factory.ManagerFactory
import app.replay.stats.ReplayManager

class ReCalcHandler : TraceDataSink<HandledInfo> {
    private val reporter = ManagerFactory()
    lateinit var reCalcBufferCalculator: ReplayManager

    override fun onFrameData(data: ProcessData) {
        onDataReceived(data)
        reCalcBufferCalculator = reporter.createReplayManager()
        reCalcBufferCalculator.updateCalipers()
        val items = reCalcBufferCalculator.getAllItems()
        // Items are read before reset, so the upload gets the full set while the manager starts
        // empty for the next frame.
        reCalcBufferCalculator.reset()
        reporter.createSettings().upload(items)
    }

}
