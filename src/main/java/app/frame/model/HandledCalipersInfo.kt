/*
 * Pools HandledCalipersInfo objects holding a mean duration and a record count. obtain polls the
 * shared pool under its lock and overwrites both fields, or constructs a new one. recycle zeroes
 * the fields and offers the object back.
 */
package app.frame.model

import java.util.LinkedList

data class HandledCalipersInfo(
    var durationMeanMs: Long,
    var recordCount: Int
) : HandledInfo() {

    // 回收池超过 200 个时不再回收
    fun recycle() {
        if (recycled.size > 200) {
            return
        }
        // Zeroing before pooling means a pooled instance equals any other reset one, because a
        // data class compares both fields.
        reset()
        synchronized(recycled) {
            recycled.offer(this)
        }
    }

    fun reset() {
        durationMeanMs = 0
        recordCount = 0
    }

    companion object {
        private val recycled = LinkedList<HandledCalipersInfo>()

        // 优先复用回收池中的对象
        fun obtain(durationMeanMs: Long, recordCount: Int): HandledCalipersInfo {
            val calipersInfo: HandledCalipersInfo?
            synchronized(getPool()) {
                calipersInfo = getPool().poll()
            }
            if (calipersInfo != null) {
                calipersInfo.apply {
                    this.durationMeanMs = durationMeanMs
                    this.recordCount = recordCount
                }
                return calipersInfo
            } else {
                return HandledCalipersInfo(durationMeanMs, recordCount)
            }
        }

        fun getPool(): LinkedList<HandledCalipersInfo> {
            return recycled
        }
    }
}
