package com.telsavo.reader.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A cancellable main-thread task holder (SafeHandler is one): the app cancels the ones registered
 * for an activity as it is destroyed. Also posts plain delayed work and tells listeners to re-read
 * the held message counts.
 */
public interface TaskScheduler {

    /** Called on the main thread once the counts may be read again. */
    interface CompletionListener {
        void complete();
    }

    /** Drops every pending message and runnable. */
    void cancel();

    /** Tells the listener, on the main thread, to read the held unread counts again. */
    default void requestUpdate(CompletionListener listener) {
        if (listener != null) {
            Main.HANDLER.post(listener::complete);
        }
    }

    static TaskScheduler getInstance() {
        return Main.INSTANCE;
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            Main.HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    /** The shared main-thread handler behind the static calls. */
    final class Main {
        static final Handler HANDLER = new Handler(Looper.getMainLooper());
        static final TaskScheduler INSTANCE = () -> HANDLER.removeCallbacksAndMessages(null);

        private Main() {
        }
    }
}
