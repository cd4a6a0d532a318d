package app.exposure

import android.view.View
import kotlin.math.max
import kotlin.math.min

class ListExposureTracker(interval: Long) : ExposureTracker(interval) {

    override fun start() {
        scheduleDelayedCheck()
    }

    fun stopTracking() {
        cancelTracking()
    }

    companion object {
        // True when at least 70% of the view's height lies between listTop and listBottom
        fun isMostlyVisible(view: View?, listTop: Int, listBottom: Int): Boolean {
            val v = view ?: return false
            val viewHeight = v.height
            // Example: view 100..300 and list 0..250 give a visible height of 150, which is at
            // least 140, so true. A view outside the list gives a negative height.
            val visibleHeight = min(v.bottom, listBottom) - max(v.top, listTop)
            return visibleHeight >= viewHeight * 0.7f
        }
    }
}
