package common.base.app.stats

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers when each report key was last sent successfully (System.currentTimeMillis).
 */
object StatsTracker {

    private val lastRecorded = ConcurrentHashMap<String, Long>()

    fun record(key: String) {
        lastRecorded[key] = System.currentTimeMillis()
    }
}
