/*
 * Receives fragment events as plain Objects, so one listener serves framework and androidx
 * fragments.
 */
package com.tencent.bugly.proguard;

public interface FragmentLifecycleListener {
    void onFragmentResumed(Object fragment);

    void onFragmentDestroyed(Object fragment);

    void onFragmentPreAttached(Object fragment);

    /**
     * Called with the fragment's View, not the fragment.
     */
    void onFragmentViewDestroyed(Object fragmentView);
}
