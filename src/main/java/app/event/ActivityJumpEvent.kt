package app.event

/**
 * Equality and hash use only chapterId, so two events for the same chapter are interchangeable.
 */
class ActivityJumpEvent(val chapterId: Int) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match: a null or a subclass instance is never equal.
        if (javaClass != other?.javaClass) return false
        other as ActivityJumpEvent
        if (chapterId != other.chapterId) return false
        return true
    }

    override fun hashCode(): Int {
        // Hash is chapterId itself, for example chapterId 42 gives hash 42.
        return chapterId
    }

    override fun toString(): String {
        return "ActivityJumpEvent(chapterId=$chapterId)"
    }
}
