/*
 * Hands each destroyed activity to watchActivity by registering a callback with ThreadMonitor that
 * reacts only to onDestroy. The same callback instance is used to unregister, which is why it is
 * kept in a final field.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.AndroidVersion;

import base.monitor.core.plugin.CommonHeaderInterceptor;
import base.monitor.lifecycle.activity.callback.ActivityLifecycleCallback;
import base.monitor.lifecycle.activity.callback.ThreadMonitor;

public final class ActivityDestroyFeature extends CommonHeaderInterceptor {
    /**
     * Built on EmptyActivityLifecycleCallbacks, so only onDestroy needs overriding and the other
     * lifecycle events are left to that base class.
     */
    private final ActivityLifecycleCallback destroyCallback = new EmptyActivityLifecycleCallbacks() {
        @Override
        public final void onDestroy(@NonNull Activity activity) {
            ActivityDestroyFeature.this.watchActivity(activity);
        }
    };

    public ActivityDestroyFeature(LeakWatcher owner) {
        super(owner);
    }

    @Override
    public final boolean register() {
        ThreadMonitor.registerCallback(this.destroyCallback);
        return true;
    }

    @Override
    public final void unregister() {
        ThreadMonitor.unregisterCallback(this.destroyCallback);
    }

    @Override
    public final boolean isSupported() {
        // Support depends only on the platform version check, so CompositeFeature skips
        // registering this feature on older devices.
        return AndroidVersion.isOverIceScreamSandwich();
    }
}
