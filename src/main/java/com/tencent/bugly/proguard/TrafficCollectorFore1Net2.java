/*
 * Counts only messages whose foreground code is 1 and network code is 2.
 */
package com.tencent.bugly.proguard;

public final class TrafficCollectorFore1Net2 extends TrafficCollector {
    @Override
    public final int getForegroundType() {
        return 1;
    }

    @Override
    public final int getNetworkType() {
        return 2;
    }
}
