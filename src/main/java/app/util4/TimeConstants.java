/*
 * Holds millisecond durations for time arithmetic. The non-final static fields are mutable and
 * initialised in declaration order, each from those above it, so reassigning one at runtime does
 * not update the values derived from it. SECOND to HOUR are final constants.
 */
package app.util4;

public final class TimeConstants {

    public static boolean   enabled;
    /**
     * 每分钟的毫秒数
     */
    public static long      millisPerMinute = 60 * 1000L;
    /**
     * 每小时的毫秒数
     */
    public static long      millisPerHour = millisPerMinute * 60L;
    /**
     * 每天的毫秒数
     */
    public static long      millisPerDay = millisPerHour * 24L;
    /**
     * 每秒的毫秒数
     */
    public static long      millisPerSecond = 1000L;

    /**
     * A week is 7 × 86,400,000 = 604,800,000 ms; the year below is a fixed 365 days.
     */
    public static long      millisPerWeek  = millisPerDay * 7L;

    public static long      millisPer30Days  = millisPerDay * 30L;
    public static long      millisPer180Days  = millisPerDay * 180L;

    public static long      millisPerYear  = millisPerDay * 365L;

    public static final long SECOND = 1000L;
    public static final long MILLIS_PER_SECOND = SECOND;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
}
