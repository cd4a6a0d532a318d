/*
 * Holds one received push as an action, a type and three optional texts taken from the intent
 * extras. PushRecorder builds it and stores its toString form, so that string is the record
 * format.
 */
package app.push

import java.io.Serializable

class PushMessage : Serializable {

    var action = ""
    var type = ""
    var extras: String? = null
    var title: String? = null
    var alert: String? = null

    constructor()

    constructor(action: String, type: String) {
        this.action = action
        this.type = type
    }

    constructor(action: String, type: String, extras: String?, title: String?, alert: String?) {
        this.action = action
        this.type = type
        this.extras = extras
        this.title = title
        this.alert = alert
    }

    override fun toString(): String {
        val buffer = StringBuilder()
        buffer.append("action: ").append(action)
        buffer.append(", type: ").append(type)
        // Null optional fields are left out entirely, so a message with only action and type
        // prints as "action: X, type: Y".
        buffer.append(if (extras == null) "" else " extras: $extras")
        buffer.append(if (title == null) "" else " title: $title")
        buffer.append(if (alert == null) "" else " alert: $alert")
        return buffer.toString()
    }

    /**
     * Equality and the hash both cover all five fields, with null fields hashing as 0, so equal
     * messages share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushMessage) return false
        return action == other.action && type == other.type && extras == other.extras &&
                title == other.title && alert == other.alert
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (alert?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * A fixed id stops Java serialization from deriving one from the class shape.
         */
        private const val serialVersionUID = -8380342345768753022L
    }

}
