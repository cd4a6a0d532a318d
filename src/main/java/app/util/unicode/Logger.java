/*
 * Wraps android.util.Log behind a single debug switch. debugEnabled starts as null, so every
 * logging method prints nothing until initDebugFlag reads a boolean DEBUG field from the class
 * "<package>.utils.DebugConfig". If that lookup fails, the flag stays null and a later call
 * retries it. Every message passes through sanitize, which currently returns its input unchanged.
 */
package app.util.unicode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class Logger {
    /**
     * Holds three states: null means not yet resolved, and isDebugEnabled treats null the same as
     * false.
     */
    public static Boolean debugEnabled = null;

    public static boolean isDebugEnabled() {
        return debugEnabled != null && debugEnabled.booleanValue();
    }

    // 通过反射读取应用包下 utils.DebugConfig 的 DEBUG 字段
    public static void initDebugFlag(Context ctx) {
        if (debugEnabled == null) {
            try {
                if (!(ctx instanceof Application)) {
                    ctx = ctx.getApplicationContext();
                }
                // getField finds only public fields. getBoolean(null) works only on a static
                // boolean field; anything else throws and is caught, leaving the flag unresolved.
                Field f = Class.forName(ctx.getPackageName() + ".utils.DebugConfig").getField("DEBUG");
                f.setAccessible(true);
                debugEnabled = f.getBoolean(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 日志内容处理钩子，当前原样返回
    public static String sanitize(String message) {
        return message;
    }

    public static void logDebug(String s) {
        if (isDebugEnabled()) {
            s = sanitize(s);
            Log.d("NovelApp", s);
        }
    }

    public static void logInfo(String s) {
        if (isDebugEnabled()) {
            s = sanitize(s);
            Log.i("NovelApp", s);
        }
    }

    public static void logInfoWithTag(String tag, String s) {
        if (isDebugEnabled()) {
            s = sanitize(s);
            Log.i(tag, s);
        }
    }

    public static void logError(String s) {
        if (isDebugEnabled()) {
            s = sanitize(s);
            Log.e("NovelApp", s);
        }
    }

    public static void logErrorChunked(String tag, String s) {
        if (!isDebugEnabled()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            int offset = 0;
            // Splits the message into 2000-character pieces. A 4500-character message is logged as
            // three entries: 0–2000, 2000–4000 and 4000–4500.
            while (offset < s.length()) {
                // When 2000 or fewer characters remain, the rest is taken whole, so substring
                // never runs past the end.
                String chunk = s.length() <= 2000 + offset ? s.substring(offset) : s.substring(offset, offset + 2000);
                chunk = sanitize(chunk);
                Log.e(tag, chunk);
                offset += 2000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCallerTrace() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder();
        // Skips the first three frames of the array. Only frames whose class name starts with the
        // prefix are kept, each written as "method (File:line)" on its own line.
        for (int i = 3; i < traces.length; i++) {
            if (traces[i].getClassName().startsWith("com.telsavo.reader")) {
                builder.append(traces[i].getMethodName()).append(" (").append(traces[i].getFileName()).append(":").append(traces[i].getLineNumber()).append(")\n");
            }
        }
        return builder.toString();
    }

    public static void d(String s) {
        logDebug(s);
    }

    /**
     * Calls Log.d directly so the caller's tag is used instead of the fixed one in logDebug.
     */
    public static void d(String tag, String s) {
        if (isDebugEnabled()) {
            Log.d(tag, sanitize(s));
        }
    }

    public static void debug(String s) {
        logDebug(s);
    }

    public static void debug(String tag, String s) {
        d(tag, s);
    }

    public static void log(String s) {
        logDebug(s);
    }

    public static void e(String tag, String s) {
        if (isDebugEnabled()) {
            Log.e(tag, sanitize(s));
        }
    }
}
