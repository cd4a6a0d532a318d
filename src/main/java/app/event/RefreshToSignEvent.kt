package app.event

import com.telsavo.reader.net.bean.ToSignTaskBean

/**
 * Equality delegates to ToSignTaskBean.equals; two events with null beans are equal.
 */
class RefreshToSignEvent(val bean: ToSignTaskBean?) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RefreshToSignEvent
        if (bean != other.bean) return false
        return true
    }

    override fun hashCode(): Int {
        // A null bean hashes as 0, matching the equals rule for null.
        return bean?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RefreshToSignEvent(bean=$bean)"
    }
}
