package com.telsavo.reader.db;

/**
 * Holds the time the app was last opened, as VerifyAccountService reads it from APP_PREFER.
 */
public class OpenTimeRecorder {
    private static volatile long lastOpenTime;

    public static void recordOpenTime(long time) {
        lastOpenTime = time;
    }
}
