package app.event

/**
 * This class does not extend BaseEvent, unlike most events in this package.
 */
class HeadFrameChangedEvent(val avatarFrameUrl: String?, val userId: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HeadFrameChangedEvent
        if (avatarFrameUrl != other.avatarFrameUrl) return false
        if (userId != other.userId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null URL hashes as 0. For example, null with userId 7 gives 7.
        var result = avatarFrameUrl?.hashCode() ?: 0
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "HeadFrameChangedEvent(avatarFrameUrl=$avatarFrameUrl, userId=$userId)"
    }
}
