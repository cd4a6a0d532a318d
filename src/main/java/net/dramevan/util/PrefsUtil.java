package net.dramevan.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the network tools, kept in their own preferences file. Before NetMonitor has an
 * application, reads give the default and writes are dropped.
 */
public class PrefsUtil {

    private static final String FILE = "net_tools";

    private static SharedPreferences prefs() {
        Application app = NetMonitor.getInstance().getApplication();
        return app == null ? null : app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
