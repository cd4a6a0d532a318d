/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so a subclass
 * registered with an Application overrides only the lifecycle events it needs. It keeps no state
 * and tracks nothing itself.
 */
package app.trace.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity 生命周期追踪回调抽象基类。
 *
 * 该类实现 [Application.ActivityLifecycleCallbacks] 接口，提供默认空实现以便子类只需覆写关注的方法。
 *
 * 技术栈：Kotlin
 */
abstract class ActivityTraceCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
