/*
 * Passes a fragment to the owner's watch when the fragment or its view is destroyed, by listening
 * on the shared FragmentCallbackManager instance while registered. Pre-attach and resume events
 * are ignored.
 */
package com.tencent.bugly.proguard;

public final class FragmentLifecycleFeature extends BaseFeature implements FragmentLifecycleListener {
    public FragmentLifecycleFeature(LeakWatcher owner) {
        super(owner);
    }

    @Override
    public final boolean register() {
        FragmentCallbackManager.InstanceHolder.INSTANCE.addListener(this);
        return true;
    }

    @Override
    public final void unregister() {
        FragmentCallbackManager.InstanceHolder.INSTANCE.removeListener(this);
    }

    @Override
    public final boolean isSupported() {
        // Read from the current MemoryConfig on each call, so the result reflects the config at
        // the moment CompositeFeature registers.
        return MemoryConfig.getInstance().enableFragmentWatch;
    }

    @Override
    public final void onFragmentDestroyed(Object fragment) {
        // Null fragments are skipped rather than passed to watch.
        if (fragment != null) {
            this.owner.watch(fragment, "");
        }
    }

    @Override
    public final void onFragmentViewDestroyed(Object fragment) {
        if (fragment != null) {
            this.owner.watch(fragment, "");
        }
    }

    @Override
    public final void onFragmentPreAttached(Object fragment) {

    }

    @Override
    public final void onFragmentResumed(Object fragment) {

    }
}
