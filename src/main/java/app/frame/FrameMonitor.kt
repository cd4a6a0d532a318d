/*
 * Wraps FrameDao calls to clear records, read the database size and query warnings, and turns off
 * recalculation on the trace monitor only once every clear reports a nonzero count.
 */
package app.frame

import frame.monitor.db.FrameDao
import app.frame.model.FrameWaring
import trace.runtime.FrameMonitor as TraceMonitor

class FrameMonitor {
    fun isReady(): Boolean {
        // The && chain short-circuits, so a clear that returns 0 skips the clears after it.
        val valid = FrameDao.clearFrameRecords() != 0
                && FrameDao.clearFpsRecords() != 0
                && FrameDao.clearCaliperRecords() != 0

        if (valid) {
            TraceMonitor.instance.setIsRecalcEnabled(false)
        }

        return valid
    }

    fun getDuration(): Long {
        return FrameDao.getDatabaseSize()
    }

    fun getWarnings(): List<FrameWaring> {
        return FrameDao.queryFrameRecords()
    }

}
