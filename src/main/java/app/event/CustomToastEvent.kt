package app.event

/**
 * This class does not extend BaseEvent; all three fields take part in equality.
 */
class CustomToastEvent(val msg: String, val icon: String?, val subscriber: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CustomToastEvent
        if (msg != other.msg) return false
        if (icon != other.icon) return false
        if (subscriber != other.subscriber) return false
        return true
    }

    override fun hashCode(): Int {
        var result = msg.hashCode()
        // A null icon contributes 0, so null and non-null icons usually hash differently.
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + subscriber.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomToastEvent(msg=$msg, icon=$icon, subscriber=$subscriber)"
    }
}
