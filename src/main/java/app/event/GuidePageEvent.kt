package app.event

/**
 * Equality depends only on showLoading, so exactly two distinct values exist.
 */
class GuidePageEvent(val showLoading: Boolean) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GuidePageEvent
        if (showLoading != other.showLoading) return false
        return true
    }

    override fun hashCode(): Int {
        // true hashes to 1 and false to 0, consistent with equals.
        return if (showLoading) 1 else 0
    }

    override fun toString(): String {
        return "GuidePageEvent(showLoading=$showLoading)"
    }
}
