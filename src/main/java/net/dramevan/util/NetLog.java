package net.dramevan.util;

import android.util.Log;

/**
 * Logcat output of the network tools, under one tag.
 */
public class NetLog {

    private static final String TAG = "NetMonitor";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
