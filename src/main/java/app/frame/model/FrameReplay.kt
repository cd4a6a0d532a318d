/*
 * Pools FrameReplay wrappers around ProcessData. obtain takes a pooled instance under the pool
 * lock and sets its data, or builds a new one. recycle nulls the data and offers the instance
 * back. Equality and hashing depend only on data.
 */
package app.frame.model

import java.util.LinkedList

class FrameReplay(data: ProcessData?) {
    var data: ProcessData? = data

    // 回收池超过 200 个时不再回收
    fun recycle() {
        if (recycled.size > 200) {
            return
        }

        // Data is dropped before pooling so no ProcessData stays referenced by the pool; obtain
        // always sets fresh data.
        clearData()
        synchronized(recycled) {
            recycled.offer(this)
        }
    }

    fun clearData() {
        data = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameReplay) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // Null data after recycle hashes to 0 through Kotlin's nullable hashCode extension,
        // matching equals on two cleared instances.
        return data.hashCode()
    }

    override fun toString(): String {
        return "FrameReplay(data=" + data + ")"
    }

    companion object {
        private val recycled: LinkedList<FrameReplay> =
            LinkedList<FrameReplay>()

        // 优先复用回收池中的对象
        fun obtain(data: ProcessData): FrameReplay {
            val frameReplay: FrameReplay?
            synchronized(recycled) { frameReplay = recycled.poll() }
            return if (frameReplay != null) {
                frameReplay.data = data
                frameReplay
            } else FrameReplay(data)
        }
    }
}
