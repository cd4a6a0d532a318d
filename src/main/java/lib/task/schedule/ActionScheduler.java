/*
 * Posts through one static main-looper handler; each call fires its broadcast once, after delayMs.
 */
package lib.task.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Sends a named action as an app-internal broadcast after a delay.
 */
public final class ActionScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ActionScheduler() {
    }

    public static void schedule(Context context, String action, long delayMs) {
        // The application context is kept so the delayed runnable holds no activity; the passed
        // context is used when none is returned.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HANDLER.postDelayed(() -> app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())), delayMs);
    }
}
