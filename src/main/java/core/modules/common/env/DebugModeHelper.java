package core.modules.common.env;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Debug mode chosen on a test build (0 = off, the release mode).
 */
public class DebugModeHelper {

    public static int getMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("debug_mode", 0);
    }

    /**
     * Chooses the mode from the search-box keyword: "..rd" gives 1, "..qa" gives 2 and "..zh" the
     * release mode 0. Other keywords leave the mode as it is.
     */
    public static void setEnvironment(Context context, String keyword) {
        int mode;
        if ("..rd".equals(keyword)) {
            mode = 1;
        } else if ("..qa".equals(keyword)) {
            mode = 2;
        } else if ("..zh".equals(keyword)) {
            mode = 0;
        } else {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("debug_mode", mode).apply();
    }
}
