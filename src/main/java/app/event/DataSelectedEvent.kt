package app.event

/**
 * yearMonth is compared as a raw string, with no date parsing.
 */
class DataSelectedEvent(val yearMonth: String, val dataStatus: Int) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DataSelectedEvent
        if (yearMonth != other.yearMonth) return false
        if (dataStatus != other.dataStatus) return false
        return true
    }

    override fun hashCode(): Int {
        var result = yearMonth.hashCode()
        // For example, yearMonth hash h and dataStatus 2 give 31*h+2.
        result = 31 * result + dataStatus
        return result
    }

    override fun toString(): String {
        return "DataSelectedEvent(yearMonth=$yearMonth, dataStatus=$dataStatus)"
    }
}
