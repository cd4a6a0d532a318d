/*
 * Lets the manager treat each fragment library alike: test an activity, hook or unhook its
 * fragments, manage listeners.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

public interface FragmentLifecycleRegistrar {
    boolean isSupported(Activity activity);

    void registerCallbacks(Activity activity);

    void unregisterCallbacks(Activity activity);

    void addListener(FragmentLifecycleListener listener);

    void removeListener(FragmentLifecycleListener listener);
}
