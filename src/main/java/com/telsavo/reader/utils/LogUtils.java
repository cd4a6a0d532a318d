/*
 * Writes Android log lines under the tag NovelApp or a given tag, but only while
 * Logger.isDebugEnabled is true; otherwise each call does nothing.
 */
package com.telsavo.reader.utils;

import android.util.Log;

import app.util.unicode.Logger;

/**
 * Debug log lines, written only when the app's debug flag is on (see Logger).
 */
public class LogUtils {

    private static final String TAG = "NovelApp";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (Logger.isDebugEnabled()) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (Logger.isDebugEnabled()) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (Logger.isDebugEnabled()) {
            Log.e(tag, String.valueOf(message));
        }
    }

    /**
     * The same as d(message).
     */
    public static void log(String message) {
        d(TAG, message);
    }
}
