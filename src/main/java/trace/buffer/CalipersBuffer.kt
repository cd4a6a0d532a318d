/*
 * Adds a way to write one calipers record at once, skipping the batch.
 */
package trace.buffer

import app.frame.model.HandledCalipersInfo as CalipersInfo

class CalipersBuffer : BaseBuffer<CalipersInfo>() {

    fun flushItem(data: CalipersInfo) {
        flush(item = data)
    }

}
