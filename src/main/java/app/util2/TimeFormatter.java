/*
 * Formats epoch milliseconds as local-time text to the millisecond, using one shared formatter.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public static String format(long timestamp) {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked for each call.
        synchronized (dateFormat) {
            return dateFormat.format(new Date(timestamp));
        }
    }

}
