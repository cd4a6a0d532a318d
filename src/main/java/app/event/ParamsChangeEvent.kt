package app.event

import java.util.HashMap

/**
 * Both maps compare by content through HashMap.equals, not by reference.
 */
class ParamsChangeEvent(val cateFineId: String, val params: HashMap<String, String>, val paramsName: HashMap<String, String>, val keywords: String) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ParamsChangeEvent
        if (cateFineId != other.cateFineId) return false
        if (params != other.params) return false
        if (paramsName != other.paramsName) return false
        if (keywords != other.keywords) return false
        return true
    }

    override fun hashCode(): Int {
        var result = cateFineId.hashCode()
        // Map hashes follow their current entries, so mutating a map changes this event's hash.
        result = 31 * result + params.hashCode()
        result = 31 * result + paramsName.hashCode()
        result = 31 * result + keywords.hashCode()
        return result
    }

    override fun toString(): String {
        return "ParamsChangeEvent(cateFineId=$cateFineId, params=$params, paramsName=$paramsName, keywords=$keywords)"
    }
}
