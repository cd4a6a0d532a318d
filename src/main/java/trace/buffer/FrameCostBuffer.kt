/*
 * Buffers frame records in a companion set that every instance shares, and writes them in a single
 * batch insert when full. When recalculation is enabled in FrameMonitor, each added frame also
 * becomes a report that is passed to every MonitorListener.
 */
package trace.buffer

import app.frame.model.HandledFrameInfo as FrameInfo
import frame.monitor.db.FrameDao
import app.core.api.MonitorListener
import app.tools.common.model.NetInfoItem
import app.tools.common.helper.ClassListLoader
import trace.runtime.FrameMonitor

class FrameCostBuffer : BaseBuffer<FrameInfo>() {
    override fun createStorage(): LinkedHashSet<FrameInfo> {
        return frameItems
    }

    companion object {
        val frameItems = LinkedHashSet<FrameInfo>()
        fun clearItems() {
            frameItems.clear()
        }

        fun copyItems(): LinkedHashSet<FrameInfo> {
            return LinkedHashSet(frameItems)
        }

        internal val listeners: MutableList<MonitorListener> = mutableListOf()
    }

    /**
     * Writes items, the shared set, instead of the argument; when flushIfFull calls it, both are
     * the same set.
     */
    override val flushHandler: (LinkedHashSet<FrameInfo>) -> Unit
        get() = {
            FrameDao.insertFrameBatch(items)
        }

    private fun buildReport(f: FrameInfo) = NetInfoItem().apply {
        setKey("frame_cost_waring")
        setType("frame_track")
        setTime(f.createTimeMs)
        setContent(f.getDescription())
        setDetail(f.getDetail())
    }

    override fun flushIfFull(itemData: FrameInfo) {
        super.flushIfFull(itemData)
        if (FrameMonitor.getIsRecalcEnabled()) {
            dispatchFrame(itemData)
        }
    }

    internal fun dispatchFrame(f: FrameInfo) {
        // Listeners load on the first dispatch, and again on any later dispatch while the list is
        // still empty.
        if (listeners.isEmpty()) {
            listeners.addAll(ClassListLoader.load(MonitorListener::class.java))
        }
        listeners.forEach {
            it.onProviderSelected(buildReport(f))
        }
    }

}
