// Stand-in for Bugly pro's com.tencent.bugly.library.BuglyCustomLog (crash reports are not sent in this build):
// custom log lines go to the Android log.
package com.tencent.bugly.library;

import android.util.Log;

public class BuglyCustomLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? "null" : msg);
    }
}
