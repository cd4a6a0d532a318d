package common.base.perf.monitor.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import java.util.function.Predicate

/**
 * 启动耗时监控：records the phases of a cold start (attach, create) and ends the measurement when the
 * first activity that the predicate accepts (by class name) is resumed. The result goes to the log.
 */
object PerformanceMonitor {
    private const val TAG = "StartUpTrace"

    private var startTime = 0L
    private var attachEndTime = 0L
    private var createStartTime = 0L
    private var createEndTime = 0L
    private var finished = false

    fun init(application: Application, isLaunchActivity: Predicate<String>) {
        startTime = SystemClock.elapsedRealtime()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                if (finished || !isLaunchActivity.test(activity.javaClass.name)) return
                finished = true
                application.unregisterActivityLifecycleCallbacks(this)
                val now = SystemClock.elapsedRealtime()
                Log.i(TAG, "attach=${attachEndTime - startTime}ms create=${createEndTime - createStartTime}ms" +
                        " launch=${now - startTime}ms")
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun onAttachEnd() {
        attachEndTime = SystemClock.elapsedRealtime()
    }

    fun onCreateStart() {
        createStartTime = SystemClock.elapsedRealtime()
    }

    fun onCreateEnd() {
        createEndTime = SystemClock.elapsedRealtime()
    }
}
