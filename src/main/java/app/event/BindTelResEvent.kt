package app.event

/**
 * Equal only when both the privilege flag and popCode match.
 */
class BindTelResEvent(val hasPreparedForPrivilege: Boolean, val popCode: Int) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BindTelResEvent
        if (hasPreparedForPrivilege != other.hasPreparedForPrivilege) return false
        if (popCode != other.popCode) return false
        return true
    }

    override fun hashCode(): Int {
        // Flag contributes 1 or 0. For example, true with popCode 5 gives 31*1+5 = 36.
        var result = if (hasPreparedForPrivilege) 1 else 0
        result = 31 * result + popCode
        return result
    }

    override fun toString(): String {
        return "BindTelResEvent(hasPreparedForPrivilege=$hasPreparedForPrivilege, popCode=$popCode)"
    }
}
