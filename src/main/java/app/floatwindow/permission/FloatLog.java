/*
 * Writes error messages to the Android log under the tag FloatWindow.
 */
package app.floatwindow.permission;

import android.util.Log;

/**
 * 日志记录
 */
public class FloatLog {

    /**** 日志相关 *****/

    public static void logError(String msg) {
        Log.e("FloatWindow", msg);
    }
}
