/*
 * A shared instance that holds the app's foreground flag and the application context used for
 * connectivity checks.
 */
package com.telsavo.reader.utils;

import android.content.Context;

import app.util5.NetworkUtils;

/**
 * Knows whether the app is in the foreground and whether a network connection is up.
 */
public class NetworkMonitor {

    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private Context context;
    /**
     * volatile, so a flag set on one thread is read on others. It stays false until setForeground
     * is called.
     */
    private volatile boolean foreground;

    public static NetworkMonitor getInstance(Context context) {
        // Only the first non-null context is kept, as its application context; later contexts are
        // ignored.
        if (context != null && INSTANCE.context == null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isConnected() {
        // False until getInstance has been given a context.
        return context != null && NetworkUtils.isConnected(context);
    }
}
