package core.modules.reader.util;

/**
 * Values of the current launch.
 */
public class TimeUnits {

    /** Channel id of this launch. */
    public static String currentChannelId;

    /** One day in milliseconds. */
    public static final long ONE_DAY = 24L * 60 * 60 * 1000;
}
