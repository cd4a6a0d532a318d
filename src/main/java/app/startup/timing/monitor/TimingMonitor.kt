/*
 * Records named startup timings in one process-wide map and pushes finished ones to registered
 * listeners. startTiming stores a start time with end -1, and stopTiming fills in the end and
 * notifies listeners through onFunCost. init has to run first: it stores the TraceFilter, starts
 * the launch timings and registers an activity lifecycle observer. That observer closes the
 * cold-start entry when the first activity passing the filter gets window focus, and reports it
 * through onColdCost. Times come from SystemClock.uptimeMillis, so durations exclude deep sleep.
 */
package app.startup.timing.monitor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewTreeObserver
import app.trace.filter.TraceFilter
import app.trace.lifecycle.ActivityTraceCallbacks
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

@Suppress("unused")
object TimingMonitor {
    private var hacker: TraceFilter? = null
    /**
     * Keyed by name; each value holds the name, start and end, with end -1 while the timing is
     * running.
     */
    internal val timings = ConcurrentHashMap<String, Triple<String, Long, Long>>()
    /**
     * A copy-on-write set ignores duplicate listeners and lets a listener remove itself while
     * notifications iterate.
     */
    private val listeners = CopyOnWriteArraySet<MonitorListener>()

    fun addListener(mListener: MonitorListener) {
        listeners.add(mListener)
    }

    fun registerApplication(context: Context) {
        val app = context
        val activityContext = if (app is Application) app else {
            null
        }
        // A non-Application context falls back to its applicationContext; each call registers
        // another observer.
        activityContext?.let(::registerActivityCallbacks) ?: kotlin.run {
            val application = context.applicationContext as Application
            registerActivityCallbacks(application)
        }
    }

    fun init(context: Context, iActivityThreadHacker: TraceFilter) {
        // The filter is stored before registration because the observer skips every activity while
        // it is null.
        hacker = iActivityThreadHacker
        startAppLaunch()
        registerApplication(context)
    }

    private fun notifyCold(coldCostInfo: Triple<String, Long, Long>) {
        listeners.forEach {
            it.onColdCost(coldCostInfo)
        }
    }

    private fun notifyFunCost(funCostInfo: Triple<String, Long, Long>) {
        listeners.forEach {
            it.onFunCost(funCostInfo)
        }
    }

    private fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver())
    }

    fun removeListener(mListener: MonitorListener) {
        listeners.remove(mListener)
    }

    // An end time of -1 marks a timing that is still running
    fun startTiming(functionName: String) {
        putTiming(functionName, SystemClock.uptimeMillis(), -1L)
    }

    /**
     * A running entry gets its end time and is reported, so start 500 and stop at 800 give a 300
     * ms cost. Stopping an already finished entry removes it, and an unknown name does nothing.
     */
    fun stopTiming(functionName: String) {
        timings[functionName]?.let {
            if (it.third == -1L) notifyFunCost(
                it.copy(third = SystemClock.uptimeMillis())
                    .also { item -> timings[functionName] = item }) else timings.remove(
                functionName
            )
        }
    }

    fun startAppLaunch() {
        startTiming("应用冷启动时间")
        startTiming("Application#onBaseContextAttached_耗时")
    }

    fun startSplashCreate() {
        startTiming("ActivitySplash#onCreate_耗时")
    }

    fun stopSplashCreate() {
        stopTiming("ActivitySplash#onCreate_耗时")
    }

    fun startMainCreate() {
        startTiming("ActivityMain#onCreate_耗时")
    }

    fun stopMainCreate() {
        stopTiming("ActivityMain#onCreate_耗时")
    }

    fun stopAppBaseContext() {
        stopTiming("Application#onBaseContextAttached_耗时")
    }

    fun startAppCreate() {
        startTiming("Application#onCreate_耗时")
    }

    fun stopAppCreate() {
        stopTiming("Application#onCreate_耗时")
    }

    /**
     * Overwrites any earlier entry, so starting a name again resets its times.
     */
    private fun putTiming(functionName: String, startTime: Long, endTime: Long) {
        timings[functionName] = Triple(functionName, startTime, endTime)
    }

    interface MonitorListener {
        fun onFunCost(funCostInfo: Triple<String, Long, Long>)
        fun onColdCost(coldCostInfo: Triple<String, Long, Long>)

    }

    internal class ActivityLifecycleObserver : ActivityTraceCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            hacker?.let {
                (activity::class.java.name).takeIf(it::accept)
                    ?.run {
                        // The cold start ends when the first accepted activity gets window focus
                        activity.window.decorView.viewTreeObserver.addOnWindowFocusChangeListener(object :
                            ViewTreeObserver.OnWindowFocusChangeListener {
                            override fun onWindowFocusChanged(hasFocus: Boolean) {
                                // Only a still-running entry with a real start is completed, so
                                // later focus changes leave the reported time unchanged.
                                timings["应用冷启动时间"]?.takeIf { it.second > 0L && it.third == -1L }?.run {
                                    putTiming(first, second, SystemClock.uptimeMillis())
                                    timings["应用冷启动时间"]?.let { item ->
                                        notifyCold(item)
                                    }
                                }
                                // The listener removes itself after its first callback, whether or
                                // not focus was gained.
                                activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(
                                    this
                                )
                            }
                        })
                    }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
        }


    }

}
