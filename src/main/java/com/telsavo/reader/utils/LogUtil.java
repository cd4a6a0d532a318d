package com.telsavo.reader.utils;

/**
 * Request and signing log lines, debug builds only (see LogUtils).
 */
public class LogUtil {

    public static void log(String message) {
        LogUtils.d(message);
    }

    public static void print(String message) {
        LogUtils.d(message);
    }
}
