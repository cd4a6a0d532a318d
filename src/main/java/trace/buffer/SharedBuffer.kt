/*
 * Buffers FPS records in a companion set that every instance shares, and writes them in one batch
 * insert once the base size threshold is reached.
 */
package trace.buffer

import app.frame.model.HandledFPSInfo as FpsInfo
import frame.monitor.db.FrameDao
import trace.runtime.FrameMonitor

class SharedBuffer : BaseBuffer<FpsInfo>() {
    override fun createStorage(): LinkedHashSet<FpsInfo> {
        return sharedItems
    }

    companion object {
        val sharedItems = LinkedHashSet<FpsInfo>()
    }

    /**
     * Writes items, which is the same set the base class passes in.
     */
    override val flushHandler: (LinkedHashSet<FpsInfo>) -> Unit
        get() = {
            FrameDao.insertFpsBatch(items)
        }

    override fun flushIfFull(itemData: FpsInfo) {
        super.flushIfFull(itemData)
        // The recalc flag is read but fps items trigger no further work
        FrameMonitor.getIsRecalcEnabled()
    }

}
