package common.base.app.session

import android.os.SystemClock

/**
 * Foreground session of the app. A session starts at the first resume after the app went to the
 * background and ends with the delayed pause report.
 */
object SessionTracker {

    /** elapsedRealtime of the current session's start; 0 while no session is open. */
    @Volatile
    var sessionStart = 0L
        private set

    fun onResume() {
        if (sessionStart == 0L) {
            sessionStart = SystemClock.elapsedRealtime()
        }
    }

    fun onPause() {
        sessionStart = 0L
    }
}
