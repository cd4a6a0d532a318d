/*
 * Holds lag-detection settings as public mutable fields. copyFrom overwrites every field from
 * another config and does nothing on null, and reset restores the declared defaults.
 */
package com.tencent.bugly.proguard;

public final class LagConfig {
    public long cacheSize = 52;
    public boolean enabled = true;
    public float sampleRate = 0.1f;
    public long threshold = 200;
    public String tag = "msg";
    public long timeoutMillis = 3000;

    public final void copyFrom(LagConfig lagConfig) {
        if (lagConfig == null) {
            return;
        }
        this.sampleRate = lagConfig.sampleRate;
        this.threshold = lagConfig.threshold;
        this.timeoutMillis = lagConfig.timeoutMillis;
        this.cacheSize = lagConfig.cacheSize;
        this.enabled = lagConfig.enabled;
        this.tag = lagConfig.tag;
    }

    public final void reset() {
        this.sampleRate = 0.1f;
        this.threshold = 200L;
        this.timeoutMillis = 3000L;
        this.cacheSize = 52L;
        this.enabled = true;
        this.tag = "msg";
    }

    @Override // java.lang.Object
    public final String toString() {
        // Fields print as sampleRate, threshold, cacheSize, timeoutMillis, enabled, tag, which is
        // not the declaration order. The defaults print as [0.1,200,52,3000,true,msg].
        return "[" + this.sampleRate + "," + this.threshold + "," + this.cacheSize + "," + this.timeoutMillis + "," + this.enabled + "," + this.tag + "]";
    }
}
