/*
 * Shared logger that prefixes Android log messages with the calling thread id and source position.
 * getInstance lazily creates a single static instance and retags it whenever a non-empty tag is
 * passed, so every holder of the instance sees the latest tag. Output passes two static gates:
 * enabled first, then level compared against the android Log priorities.
 */
package g.t.j.util;

import android.util.Log;

public class Logger {

    public String tag = "MediaPlayer";
    /**
     * Lowest Log priority that is written. VERBOSE lets both debug and error through; ERROR would
     * drop debug.
     */
    public static int level = Log.VERBOSE;
    public static boolean enabled = true;

    public static Logger instance;

    public static Logger getInstance(String tag) {
        if (null == instance) {
            instance = new Logger();
        }
        // A null or empty tag keeps the current tag, which is "MediaPlayer" by default.
        if (tag != null && tag.length() >= 1) {
            instance.setTag(tag);
        }
        return instance;
    }

    // Describes the first stack frame outside Thread and this logger
    public final String getCallerInfo() {

        StackTraceElement elements[] = (Thread.currentThread()).getStackTrace();
        if (elements == null) {
            return null;
        }

        // Frames are skipped until one lies outside Thread and Logger, which is the code that
        // called debug or error; the result looks like [12: Player.java:88].
        for (StackTraceElement element : elements) {
            if (element.isNativeMethod())
                continue;
            if (element.getClassName().equals(Thread.class.getName()))
                continue;
            if (element.getClassName().equals(Logger.class.getName()))
                continue;

            return "[" + Thread.currentThread().getId() + ": "
                    + element.getFileName() + ":" + element.getLineNumber()
                    + "]";
        }
        return null;
    }

    public void debug(Object message) {
        if (enabled) {
            logDebug(message);
        }
    }

    public void logDebug(Object message) {
        if (level <= Log.DEBUG) {
            String caller = getCallerInfo();
            // Without caller info the message is logged through toString, so a null message fails
            // here, while the concatenation below would print it as "null".
            if (null == caller) {
                Log.d(tag, message.toString());
            } else {
                Log.d(tag, caller + " - " + message);
            }
        }
    }

    public void error(Object message) {
        if (enabled) {
            logError(message);
        }
    }

    public void logError(Object message) {
        if (level <= Log.ERROR) {
            String caller = getCallerInfo();
            if (null == caller) {
                Log.e(tag, message.toString());
            } else {
                Log.e(tag, caller + " - " + message);
            }
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
