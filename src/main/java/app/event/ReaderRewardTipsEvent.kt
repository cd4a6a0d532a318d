package app.event

/**
 * All three fields are non-null Kotlin types, so no null handling is needed in equality or hash.
 */
class ReaderRewardTipsEvent(val icon: String, val tips: String, val propId: Int) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ReaderRewardTipsEvent
        if (icon != other.icon) return false
        if (tips != other.tips) return false
        if (propId != other.propId) return false
        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order; reordering them changes the hash values.
        var result = icon.hashCode()
        result = 31 * result + tips.hashCode()
        result = 31 * result + propId
        return result
    }

    override fun toString(): String {
        return "ReaderRewardTipsEvent(icon=$icon, tips=$tips, propId=$propId)"
    }
}
