/*
 * Passes the given plugin list unchanged to PluginListDelegate.applyPlugins.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public final class PluginListHelper {

    private static PluginStrategy strategy;

    public static void applyPlugins(List<String> commonConfig) {
        PluginListDelegate.applyPlugins(commonConfig);
    }

}
