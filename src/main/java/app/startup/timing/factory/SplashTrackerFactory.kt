/*
 * Builds a SplashTimingTracker from the stored context, targets and callback; each createTracker
 * call returns a new tracker that still has to be started.
 */
package app.startup.timing.factory

import android.content.Context
import app.startup.timing.SplashTimingTracker
import app.startup.timing.SplashTimingTracker.SplashTimingCallback
import app.startup.timing.TimingSource

class SplashTrackerFactory(
    val context: Context,
    private val targets: Array<String>? = null,
    private val listener: SplashTimingCallback?
) : TimingFactory() {
    fun createTracker(): TimingSource =
        SplashTimingTracker(context, targets, listener)
}
