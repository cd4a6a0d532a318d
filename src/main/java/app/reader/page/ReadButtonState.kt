/*
 * Tracks display state for one read button config: whether it is active and since when, whether
 * the shelf or reader entry was closed, and which TripleKey values were already seen. The activate
 * and set-closed methods accept a change only when the passed bean describes the same activity as
 * the stored one. Otherwise they fall back to inactive or open values. reset swaps the bean and
 * clears everything.
 */
package app.reader.page

import com.telsavo.reader.net.bean.ReadButtonConfigBean
import app.util4.TimeFormatter
import java.util.HashSet

class ReadButtonState(buttonBean: ReadButtonConfigBean) {
    @JvmField
    var active: Boolean = false
    @JvmField
    var startTime: Long = 0L
    @JvmField
    var shelfClosed: Boolean = false
    @JvmField
    var readerClosed: Boolean = false
    @JvmField
    val keys = HashSet<TripleKey>()
    @JvmField
    var buttonBean: ReadButtonConfigBean? = buttonBean

    fun addKey(key: TripleKey) {
        keys.add(key)
    }

    fun getButtonBean(): ReadButtonConfigBean? {
        return buttonBean
    }

    fun containsKey(key: TripleKey): Boolean {
        return keys.contains(key)
    }

    /**
     * Returns true when the key was already recorded and false when it is null or newly added, so
     * two calls with TripleKey(1,2,3) return false and then true.
     */
    fun tryAddKey(key: TripleKey?): Boolean {
        if (key == null) return false
        if (containsKey(key)) return true
        addKey(key)
        return false
    }

    fun isShelfClosed(): Boolean {
        return shelfClosed
    }

    fun isReaderClosed(): Boolean {
        return readerClosed
    }

    /**
     * Equal when both activities exist and are the same object, or both have non-null ids and
     * match on id, type, start and end times, experiment and variable.
     */
    fun isSameActivity(other: ReadButtonConfigBean?): Boolean {
        if (other == null) return false
        val current = buttonBean?.activity
        val next = other.activity ?: return false
        if (current == null) return false
        if (current === next) return true
        if (current.id == null || next.id == null) return false
        return current.id == next.id
            && current.type == next.type
            && current.startTime == next.startTime
            && current.endTime == next.endTime
            && current.experimentId == next.experimentId
            && current.variableId == next.variableId
    }

    /**
     * Requires the active flag and a positive start time that TimeFormatter.isSameDay matches
     * against the current time.
     */
    fun isActiveNow(): Boolean {
        if (!active) return false
        val start = startTime
        if (start <= 0) return false
        return TimeFormatter.isSameDay(System.currentTimeMillis(), start)
    }

    fun removeKey(key: TripleKey?) {
        if (key == null) return
        keys.remove(key)
    }

    fun reset(bean: ReadButtonConfigBean?) {
        buttonBean = bean
        active = false
        shelfClosed = false
        readerClosed = false
        startTime = 0L
        keys.clear()
    }

    fun setButtonBean(bean: ReadButtonConfigBean?) {
        buttonBean = bean
    }

    fun activate(bean: ReadButtonConfigBean?, active: Boolean, startTime: Long?) {
        if (isSameActivity(bean)) {
            this.active = active
            this.startTime = startTime ?: 0L
        } else {
            this.active = false
            this.startTime = 0L
        }
        shelfClosed = false
    }

    /**
     * Every call also zeroes startTime, so isActiveNow reports false afterwards until activate
     * sets a start time again.
     */
    fun setShelfClosed(bean: ReadButtonConfigBean?, closed: Boolean) {
        if (isSameActivity(bean)) {
            shelfClosed = closed
        } else {
            shelfClosed = false
        }
        startTime = 0L
    }

    fun setReaderClosed(bean: ReadButtonConfigBean?, closed: Boolean) {
        if (isSameActivity(bean)) {
            readerClosed = closed
        } else {
            readerClosed = false
        }
    }
}
