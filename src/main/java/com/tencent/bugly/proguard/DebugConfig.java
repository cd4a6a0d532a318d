/*
 * Holds one process-wide debug flag, which starts off false.
 */
package com.tencent.bugly.proguard;

public enum DebugConfig {
    INSTANCE;

    private DebugConfig() {
        debugMode = false;
    }

    public boolean debugMode;
}
