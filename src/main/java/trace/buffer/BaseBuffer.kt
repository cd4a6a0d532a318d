/*
 * Collects handled records in an insertion-ordered set and, once the set reaches the configured
 * size, writes them to FrameDao and empties it. Subclasses can swap the backing set or the batch
 * writer, and flush can also write one item directly, skipping the set.
 */
package trace.buffer

import app.frame.model.HandledCalipersInfo as CalipersInfo
import app.frame.model.HandledFPSInfo as FpsInfo
import app.frame.model.HandledFrameInfo as FrameInfo
import app.frame.model.HandledInfo
import frame.monitor.db.FrameDao
import trace.runtime.ActivityTracker

abstract class BaseBuffer<T : HandledInfo> {
    open fun createStorage(): LinkedHashSet<T> = LinkedHashSet()

    val items = createStorage()

    /**
     * Sends one record to the DAO insert that matches its concrete type; any other HandledInfo
     * subtype is dropped without a write.
     */
    private val itemHandler: (HandledInfo) -> Unit = {
        when (val infoData = it) {
            is FrameInfo -> FrameDao.insertFrame(infoData)
            is FpsInfo -> FrameDao.insertFps(infoData)
            is CalipersInfo -> FrameDao.insertCaliper(infoData)
        }
    }
    open val flushHandler: (LinkedHashSet<T>) -> Unit = { it.forEach(itemHandler) }

    open fun flushIfFull(itemData: T) {
        // Needs ActivityTracker.initialize to have run. With a threshold of 50, the add that
        // brings in the 50th distinct item writes all 50 and clears the set, while an item equal
        // to one already held does not raise the count.
        if (items.size >= ActivityTracker.processContext.config.thresholdBufferSizeForDBOperate) {
            flush(items)
            items.clear()
        }
    }

    open fun add(data: T) {
        items.add(data)
        flushIfFull(data)
    }

    fun flush(set: LinkedHashSet<T>? = null, item: T? = null) {
        set?.let { flushHandler(it) }
        item?.let { itemHandler(it) }
    }

}
