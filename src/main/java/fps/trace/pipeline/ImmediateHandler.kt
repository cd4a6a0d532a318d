/*
 * Converts each frame to a replay item immediately and adds it to a sampler, with no buffering or
 * filtering.
 */
package fps.trace.pipeline

import app.frame.model.HandledFrameInfo as FrameInfo
import app.frame.model.ProcessData
import app.replay.factory.ConverterFactory

class ImmediateHandler : TraceDataSink<FrameInfo> {
    private val reporter = ConverterFactory()

    override fun onFrameData(data: ProcessData) {
        onDataReceived(data)
        val info = reporter.createConverter().toReplayItem(data)
        report(info)
    }

    fun report(info: FrameInfo) {
        onInfoEnd(info)
        reporter.createSampler().add(info)
    }
}
