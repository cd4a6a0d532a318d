/*
 * Counts only messages whose foreground code is 2 and network code is 1.
 */
package com.tencent.bugly.proguard;

public final class TrafficCollectorFore2Net1 extends TrafficCollector {
    @Override
    public final int getForegroundType() {
        return 2;
    }

    @Override
    public final int getNetworkType() {
        return 1;
    }
}
