/*
 * Sends Tinker's log calls to Android's Log, filtered by the static logLevel threshold. A message
 * prints when its level, from verbose 0 to error 4, is at least logLevel. For example, with
 * logLevel 2, i, w and e print while v and d are dropped. Format arguments are applied with
 * String.format only when the varargs array is non-null.
 */
package app.hotfix;

import android.util.Log;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

/**
 * 热修复日志打印
 */
public class TinkerLogPrinter implements ShareTinkerLog.TinkerLogImp {
    // 0 verbose, 1 debug, 2 info, 3 warning, 4 error
    public static int logLevel;

    @Override
    public void v(String tag, String format, Object... v) {
        // With the default logLevel of 0, every level passes, including verbose.
        if (logLevel <= 0) {
            Log.v(tag, v != null ? String.format(format, v) : format);
        }
    }

    @Override
    public void d(String tag, String format, Object... v) {
        if (logLevel <= 1) {
            Log.d(tag, v != null ? String.format(format, v) : format);
        }
    }

    @Override
    public void i(String tag, String format, Object... v) {
        if (logLevel <= 2) {
            Log.i(tag, v != null ? String.format(format, v) : format);
        }
    }

    @Override
    public void w(String tag, String format, Object... v) {
        if (logLevel <= 3) {
            Log.w(tag, v != null ? String.format(format, v) : format);
        }
    }

    @Override
    public void e(String tag, String format, Object... v) {
        if (logLevel <= 4) {
            Log.e(tag, v != null ? String.format(format, v) : format);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... v) {

        // Unlike the level methods, this one ignores logLevel and always logs at error level.
        if (v != null) {
            format = String.format(format, v);
        }

        if (format == null) {
            format = "";
        }


        // The stack trace is appended after two spaces on the same log entry.
        format += "  " + Log.getStackTraceString(tr);

        Log.e(tag, format);
    }

}
