package lib.common.reader.ui.reading

/**
 * Reading time gathered by ReadDurationMonitor since the last read-time report. The reader clears
 * it once the report has gone out.
 */
object ReadTimeStat {
    var totalMillis = 0L
        private set

    @Synchronized
    fun add(millis: Long) {
        if (millis > 0) totalMillis += millis
    }

    @Synchronized
    fun clear() {
        totalMillis = 0L
    }
}
