/*
 * Keeps the LeakWatcher owner for features and reports them supported unless a subclass overrides
 * isSupported.
 */
package com.tencent.bugly.proguard;

public abstract class BaseFeature implements Feature {
    public final LeakWatcher owner;

    public BaseFeature(LeakWatcher owner) {
        this.owner = owner;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
