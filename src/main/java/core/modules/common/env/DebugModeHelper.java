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
}
