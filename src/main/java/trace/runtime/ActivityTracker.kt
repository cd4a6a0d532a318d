/*
 * Holds process-wide tracking state: the context and config passed to initialize, the latest
 * refresh rate, a one-shot refresh flag, and a list of activity class names whose head is the
 * current scene.
 */
package trace.runtime

import android.app.Activity
import android.app.Application
import android.content.Context
import fps.trace.TraceConfig
import java.util.LinkedList

object ActivityTracker {

    /** The object itself, as its callers reach it (ActivityTracker.instance). */
    @JvmStatic
    val instance: ActivityTracker get() = this

    /**
     * Only initialize sets this, and reading it earlier throws; config reads in the buffers and
     * FrameMonitor go through it.
     */
    lateinit var processContext: ProcessContext

    @Volatile
    var isInitialized: Boolean = false
        private set

    fun initialize(processContext: ProcessContext) {
        this.processContext = processContext
        isInitialized = true
        processContext.app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    data class ProcessContext(
        val isOreoOrAbove: Boolean,
        val app: (Application),
        val config: (TraceConfig)

    ) {
        val appContext: Context
            get() = app.applicationContext
    }

    @Volatile
    var refreshRate: Int = 0

    @Volatile
    var pendingRefresh: Boolean = false
        get() {
            // Read-once flag: a read that sees true clears it and returns true, so later reads
            // give false until it is set again.
            if (field) {
                field = false
                return true
            }
            return field
        }

    @Volatile
    var sceneList: LinkedList<String> = LinkedList()

    fun currentScene(): String {
        return if (sceneList.isNotEmpty()) sceneList.first else "*?*"
    }

    fun activityName(activity: Activity): String {
        return activity.javaClass.name
    }
}
