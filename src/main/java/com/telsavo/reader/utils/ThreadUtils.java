package com.telsavo.reader.utils;

import android.os.Handler;
import android.os.Looper;

import app.util4.ThreadPoolManager;

/**
 * Background work on the app's pool, and posts to the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
