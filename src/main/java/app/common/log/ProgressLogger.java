/*
 * Static log helpers that write to android.util.Log under the "NovelApp" tag or a given one, each
 * checking Logger's debug flag when called. The alias methods debug, log and error only forward to
 * d and e. init passes the context to Logger, which sets that flag.
 */
package app.common.log;

import android.content.Context;
import android.util.Log;

import app.util.unicode.Logger;

/**
 * Progress and lifecycle log lines, written only in debug builds (Logger decides).
 */
public class ProgressLogger {

    private static final String TAG = "NovelApp";

    public static void init(Context context) {
        Logger.initDebugFlag(context);
    }

    /**
     * Asked on every call rather than cached here.
     */
    private static boolean on() {
        return Logger.isDebugEnabled();
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (on()) {
            // String.valueOf writes a null message as "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String message) {
        d(TAG, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        if (on()) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        if (on()) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (on()) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}
