/*
 * Keeps one shared set of expected plugin names that callers grow or shrink with
 * trackExpectedPlugin, empty with abolish, and read as a copy. The single instance is created
 * lazily under a class lock, and the set is backed by a ConcurrentHashMap.
 */
package com.tencent.bugly.proguard;

import monitor.sdk.common.base.util.log.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpectedPluginTracker {

    /**
     * As a set, it ignores duplicates, so appending a name twice keeps one entry.
     */
    private final Set<String> expectedPlugins = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private static ExpectedPluginTracker instance = null;

    private ExpectedPluginTracker() {
    }

    public static ExpectedPluginTracker getInstance() {
        if (instance == null) {
            synchronized (ExpectedPluginTracker.class) {
                if (instance == null) {
                    instance = new ExpectedPluginTracker();
                }
            }
        }
        return instance;
    }

    public final void abolish() {
        expectedPlugins.clear();
        Logger.i("RMonitor_plugins", "abolish");
    }

    public final void trackExpectedPlugin(List<String> pluginList, boolean append) {
        // Null or empty lists return before anything is logged.
        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }
        try {
            Logger.i("RMonitor_plugins", String.format("trackExpectedPlugin, %s: %s, current: %s",
                    append ? "append" : "remove", pluginList, expectedPlugins));
            // For example, set {a,b} with remove [b,c] leaves {a}, and append [a] then leaves it
            // unchanged.
            if (append) {
                expectedPlugins.addAll(pluginList);
            } else {
                expectedPlugins.removeAll(pluginList);
            }

        } catch (Throwable t) {
            Logger.d("RMonitor_plugins", "trackExpectedPlugin error: " + t.getMessage());
        }
    }

    public final List<String> getExpectedPlugins() {
        // Hands out a new list, so callers can't change the tracked set through it.
        return new ArrayList<String>(expectedPlugins);
    }
}
