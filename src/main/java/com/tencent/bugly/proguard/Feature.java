/*
 * Lifecycle contract for features: CompositeFeature checks isSupported before register and later
 * calls unregister.
 */
package com.tencent.bugly.proguard;

public interface Feature {
    boolean register();

    void unregister();

    boolean isSupported();
}
