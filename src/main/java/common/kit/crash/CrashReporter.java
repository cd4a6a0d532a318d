package common.kit.crash;

/**
 * Crash-report hook of the main screen. Bugly is a stand-in in this build (its custom log is
 * written to the Android log at once), so there is nothing buffered to flush.
 */
public class CrashReporter {

    public static void flush() {
    }
}
