package core.modules.reader.util;

/**
 * Values of the current launch.
 */
public class TimeUnits {

    /** Channel id of this launch. */
    public static String currentChannelId;
}
