/*
 * Gathers converted frames into a buffer and, once it reaches the configured size, dispatches the
 * whole batch to a batcher whose per-result callback reports to a level sink.
 */
package fps.trace.pipeline

import app.frame.model.HandledFPSInfo as FpsInfo
import app.frame.model.FrameReplay
import app.frame.model.ProcessData
import app.replay.factory.ReplayFactory
import java.util.LinkedList
import trace.runtime.ActivityTracker

class FrameBatchHandler : TraceDataSink<FpsInfo> {
    private val batchReporter = ReplayFactory()

    override fun onFrameData(data: ProcessData) {
        onDataReceived(data)
        val info = FrameReplay.obtain(data)
        pending.add(info)
        // With the default fpsMaxIntervalFrames of 600, the 600th buffered frame triggers
        // dispatch.
        if (isBatchFull()) {
            // 复制后清空缓存，批量处理完再回收帧对象
            val copy = LinkedList(pending)
            // Clearing before dispatch lets frames arriving during dispatch start a new batch
            // instead of being processed twice.
            pending.clear()
            batchReporter.createReplayBatcher().dispatch(copy) { updatedInfo ->
                report(updatedInfo)
            }
            // Frames go back to the pool after dispatch returns, so report callbacks must not keep
            // them.
            for (frame in copy) {
                frame.recycle()
            }
        }
    }

    private fun isBatchFull(): Boolean {
        return pending.size >= ActivityTracker.processContext.config.fpsMaxIntervalFrames
    }

    fun report(info: FpsInfo) {
        onInfoEnd(info)
        batchReporter.createLevelSource().add(info)
    }

    /**
     * The buffer lives in the companion, so every instance adds to one shared list; FrameTracer
     * creates new handler objects per frame, and a per-instance list would never fill.
     */
    companion object {
        // 存储累积的帧信息
        private val pending: LinkedList<FrameReplay> = LinkedList()
    }
}
