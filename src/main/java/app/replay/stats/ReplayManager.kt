/*
 * Reads, clears and recalculates replay frame data, combining frames stored through FrameDao with
 * frames still held in FrameCostBuffer.
 */
package app.replay.stats

import app.frame.model.HandledFrameInfo as FrameInfo
import frame.monitor.db.FrameDao
import trace.buffer.FrameCostBuffer
import trace.runtime.FrameMonitor

/**
 * 负责回放数据访问与标尺统计管理
 */
class ReplayManager {


    fun getAllItems(): List<FrameInfo> {
        // Stored frames come first and buffered ones after, in a new combined list.
        return FrameDao.queryFrames() + FrameCostBuffer.copyItems()
    }

    fun reset() {
        FrameDao.clearFrameRecords()
        FrameCostBuffer.clearItems()
    }

    fun updateCalipers() {
        // The caliper cached in FrameMonitor takes precedence over the stored record; when neither
        // exists, nothing changes.
        val caliperInfo =
            FrameMonitor.instance.copyCachedInfo() ?: FrameDao.queryCaliperRecord()

        if (null != caliperInfo) {
            // Enabling recalculation here means ReplayConverter assigns levels instead of -1 to
            // frames it converts afterwards.
            FrameMonitor.instance.setIsRecalcEnabled(true)
            FrameMonitor.instance.updateCachedInfo(caliperInfo)
            FrameMonitor.instance.recalculate(caliperInfo)
        }

    }
}
