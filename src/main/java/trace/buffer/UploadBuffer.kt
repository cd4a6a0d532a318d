/*
 * Turns frame records into ProcessData and hands them to the replay factories; records added
 * through add follow the base class's per-type DAO routing instead.
 */
package trace.buffer

import app.frame.model.HandledFrameInfo as FrameInfo
import app.frame.model.HandledInfo
import app.frame.model.ProcessData
import app.replay.factory.ConverterFactory
import app.replay.factory.ReplayFactory
import trace.runtime.FrameMonitor

class UploadBuffer : BaseBuffer<HandledInfo>() {
    private fun toRecord(itemData: FrameInfo) = ProcessData(
        itemData.scene,
        itemData.isFirstFrame,
        itemData.durationTotalMs,
        itemData.vsyncJitterMs,
        itemData.durationInputMs,
        itemData.durationAnimationMs,
        itemData.durationLayMeasureMs,
        itemData.frameDurationDrawMs,
        itemData.createTimeMs
    )
    /**
     * Every record goes to a new replay logger. Only slow frames that are not the first frame also
     * go to a new replay storage, and slowness is judged against FrameMonitor's threshold.
     */
    internal fun upload(bufferList: List<FrameInfo>) {
       bufferList.map(this::toRecord).forEach {
            if (FrameMonitor.isFrameSlow(it.durationTotalMs)) {
                if (!it.firstFrame) {
                    ConverterFactory().let { c ->
                        c.createReplayStorage()
                    }.onFrameData(it)
                }
            }
            ReplayFactory().let { c ->
                c.createReplayLogger()
            }.onFrameData(it)
        }
    }
}
