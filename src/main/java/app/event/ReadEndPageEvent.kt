package app.event

/**
 * Same shape as GuidePageEvent, but the javaClass check keeps the two never equal.
 */
class ReadEndPageEvent(val showLoading: Boolean) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ReadEndPageEvent
        if (showLoading != other.showLoading) return false
        return true
    }

    override fun hashCode(): Int {
        // Only two hash values are possible: 1 for true, 0 for false.
        return if (showLoading) 1 else 0
    }

    override fun toString(): String {
        return "ReadEndPageEvent(showLoading=$showLoading)"
    }
}
