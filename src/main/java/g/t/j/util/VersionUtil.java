package g.t.j.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtil {

    /**
     * True from Android 8.0 (API 26), where notifications need a channel.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastO() {
        return isOreoOrLater();
    }
}
