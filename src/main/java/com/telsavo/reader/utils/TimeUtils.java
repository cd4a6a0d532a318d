/*
 * Formats a time in milliseconds for lists through TimeFormatter.formatSmartDate.
 */
package com.telsavo.reader.utils;

import app.util4.TimeFormatter;

/**
 * Times shown in lists.
 */
public class TimeUtils {

    public static String formatTime(long millis) {
        return TimeFormatter.formatSmartDate(millis);
    }
}
