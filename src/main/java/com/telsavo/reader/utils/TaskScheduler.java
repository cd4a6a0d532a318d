package com.telsavo.reader.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's main-thread handlers (SafeHandler): the app cancels the ones registered for an
 * activity as it is destroyed. Also posts plain delayed work and tells listeners to re-read the
 * held message counts.
 */
public class TaskScheduler extends Handler {

    /** Called on the main thread once the counts may be read again. */
    public interface CompletionListener {
        void complete();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile TaskScheduler instance;

    public TaskScheduler() {
        super(Looper.getMainLooper());
    }

    public TaskScheduler(Looper looper) {
        super(looper);
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /** Drops every pending message and runnable. */
    public void cancel() {
        removeCallbacksAndMessages(null);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN.postDelayed(runnable, delayMillis);
        }
    }

    /** Tells the listener, on the main thread, to read the held unread counts again. */
    public void requestUpdate(final CompletionListener listener) {
        if (listener != null) {
            post(listener::complete);
        }
    }
}
