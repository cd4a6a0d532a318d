/*
 * Implements every ActivityLifecycleCallback method as a no-op. Subclasses such as the fragment
 * manager's forwarder override only the events they need.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import sdk.monitor.common.base.lifecycle.ActivityLifecycleCallback;

/**
 * Not final and not abstract, so it can be subclassed or used directly as a callback that ignores
 * everything.
 */
public class EmptyActivityLifecycleCallbacks implements ActivityLifecycleCallback {
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Foreground and background events carry no activity and are ignored as well.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {

    }
}
