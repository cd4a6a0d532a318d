/*
 * Logs under the tag "qmid" at debug, error or warn level, only when Logger.isDebugEnabled() is
 * true; otherwise the message is dropped.
 */
package app.util;

import android.util.Log;

import app.util.unicode.Logger;

/**
 * 用于统一管理日志
 */
public class QmidLog {
    public static void logDebug(String s) {
        if (Logger.isDebugEnabled()) {
            Log.d("qmid", s);
        }
    }

    public static void logError(String s) {
        if (Logger.isDebugEnabled()) {
            Log.e("qmid", s);
        }
    }

    public static void logWarn(String s) {
        if (Logger.isDebugEnabled()) {
            Log.w("qmid", s);
        }
    }

}
