/*
 * Keeps an interval value that starts at the constructor's default and is overwritten on each
 * lifecycle change: 30000 on background and the given foreground value on foreground.
 */
package com.tencent.bugly.proguard;

/* Switches the current interval by app state (foreground/background). */
public final class AppStateIntervalPolicy extends EmptyActivityLifecycleCallbacks {

    /**
     * Public and mutable, so callers read it directly; it only holds the default until the first
     * callback arrives.
     */
    public long currentInterval;

    private final long foregroundInterval;
    private final long backgroundInterval;

    public AppStateIntervalPolicy(long defaultInterval, long fgInterval) {
        this.currentInterval = defaultInterval;
        this.foregroundInterval = fgInterval;

        backgroundInterval = 30000L;
    }

    @Override
    final public void onBackground() {
        this.currentInterval = this.backgroundInterval;
    }

    @Override
    final public void onForeground() {
        this.currentInterval = foregroundInterval;
    }
}
