/*
 * Keeps ActivityTracker's scene list and display refresh rate in step with activity lifecycle
 * events.
 */
package trace.runtime

import android.app.Activity
import fps.trace.ActivityCallbacksAdapter

class ActivityCallbacks : ActivityCallbacksAdapter() {
    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityTracker.activityName(activity).let {
            // A resumed activity goes to the front only if its name is absent, so one already
            // listed keeps its place.
            if (!ActivityTracker.sceneList.contains(it)) {
                ActivityTracker.sceneList.addFirst(it)

            }
        }
        ActivityTracker.pendingRefresh = true
        ActivityTracker.refreshRate = activity.windowManager.defaultDisplay.refreshRate.toInt()
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        ActivityTracker.sceneList.remove(ActivityTracker.activityName(activity))
    }
}
