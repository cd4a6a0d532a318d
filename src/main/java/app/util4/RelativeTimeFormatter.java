/*
 * Turns a past Date into a short Chinese relative-time label. It measures the distance from the
 * current clock and picks the first threshold the distance falls under, from seconds up to 30
 * days; anything older prints as a calendar date.
 */
package app.util4;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Describes how long ago a date was, with helpers converting milliseconds to seconds, minutes, hours and days.
 */
public class RelativeTimeFormatter {
    public static long toSeconds(long date) {
        // Integer division truncates toward zero, so 59,999 ms gives 59. Each larger unit then
        // divides the already truncated smaller one.
        return date / 1000L;
    }

    public static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    public static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    public static long toDays(long date) {
        return toHours(date) / 24L;
    }

    public static String getRelativeTimeString(Date date) {
        if (date == null) return null;
        Date now = new Date();
        long differenceInMillis = now.getTime() - date.getTime();

        // The limits are one minute, one hour, one day, two days and 30 days in milliseconds. A
        // future date gives a negative difference, lands here and is clamped to 1. A span of
        // 90,000 ms instead reaches the next branch and gives 1分钟前.
        if (differenceInMillis < 60000L) {
            long seconds = toSeconds(differenceInMillis);
            return (seconds > 0 ? seconds : 1L) + "秒前";
        } else if (differenceInMillis < 3600000L) {
            long minutes = toMinutes(differenceInMillis);
            return (minutes > 0 ? minutes : 1L) + "分钟前";
        } else if (differenceInMillis < 86400000L) {
            long hours = toHours(differenceInMillis);
            return (hours > 0 ? hours : 1L) + "小时前";
        } else if (differenceInMillis < 172800000L) {
            return "昨天";
        } else if (differenceInMillis < 2592000000L) {
            long days = toDays(differenceInMillis);
            return (days > 0 ? days : 1L) + "天前";
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
    }
}
