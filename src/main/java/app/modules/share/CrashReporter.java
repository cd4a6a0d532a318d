package app.modules.share;

import android.content.Context;
import android.content.Intent;

import app.util4.ActivityNavigator;

/**
 * Helpers of the QQ share screen: the image a share falls back to, and how the screen is started.
 */
public class CrashReporter {

    /**
     * Image of a QQ share that names none. No default share image is configured in this build, so
     * the share goes out without one and QQ shows its own.
     */
    public static String defaultShareImageUrl = "";

    public static void startActivity(Context context, Intent intent) {
        ActivityNavigator.startActivity(context, intent);
    }
}
