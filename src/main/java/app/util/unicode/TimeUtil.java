/*
 * Formats epoch milliseconds as Locale.CHINA date text and turns durations into labelled text. It
 * also finds the last millisecond of the day before a given time, using the default time zone.
 */
package app.util.unicode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    public static String formatDateTime(final long time) {
        return formatDate("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatDate(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(time));
    }

    public static String formatDuration(long duration) {
        String durationText = "00:00";
        // Only durations strictly between 0 and one day (86,400,000 ms) are formatted; zero,
        // negative and longer values give "00:00".
        if (duration > 0 && duration < 86400000) {
            long ms = duration % 1000;
            long seconds = duration / 1000;
            int second = (int) (seconds % 60);
            long minutes = seconds / 60;
            int minute = (int) (minutes % 60);
            int hour = (int) (minutes / 60);
            StringBuilder durationBuilder = new StringBuilder();
            Formatter formatter = new Formatter(durationBuilder, Locale.getDefault());
            // For 3,723,450 ms the values are seconds 3723, second 3, minutes 62, minute 2, hour
            // 1, giving "1 小时-02 分-03 秒". Milliseconds are dropped whenever hours or minutes are
            // shown.
            if (hour > 0) {
                return formatter.format("%d 小时-%02d 分-%02d 秒", hour, minute, second).toString();
            }
            if (minute > 0) {
                return formatter.format("%02d 分-%02d 秒", minute, second).toString();
            }
            if (second > 0) {
                return formatter.format("%02d 秒-%02d 毫秒", second, ms).toString();
            }
            // For 450 ms this gives "450 毫秒"; %02d only pads values below 10.
            return formatter.format("%02d 毫秒", ms).toString();
        }
        return durationText;
    }

    /**
     * 计算某个时间的前一天的最后时间
     */
    public static long endOfPreviousDay(long itemLongTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(itemLongTime);
        // Subtracting a day carries across month and year boundaries, so a time on March 1 yields
        // the final millisecond of the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,999);
        return calendar.getTimeInMillis();
    }
}
