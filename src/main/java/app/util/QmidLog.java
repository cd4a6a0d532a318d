package app.util;

import android.util.Log;

import app.trusted.sdk.config.DebugConfig;

/**
 * 用于统一管理日志
 */
public class QmidLog {
    public static void logDebug(String s) {
        if (DebugConfig.enabled) {
            Log.d("qmid", s);
        }
    }

    public static void logError(String s) {
        if (DebugConfig.enabled) {
            Log.e("qmid", s);
        }
    }

    public static void logWarn(String s) {
        if (DebugConfig.enabled) {
            Log.w("qmid", s);
        }
    }

}
