package core.modules.common.env;

/**
 * Reads what a debug mode turns on.
 */
public class StatusBarHelper {

    /**
     * In a debug mode the old image cache is cleared at each start.
     */
    public static boolean isCacheEnabled(int mode) {
        return mode != 0;
    }
}
