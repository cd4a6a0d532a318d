/*
 * Reads and writes two reading-preference values, an int and a shown flag, through PrefsHelper,
 * with each getter falling back to the given default when the stored object is not of the expected
 * type. The reset path clears the shown flag, saves title type 0 and then opens the
 * reading-preferences screen.
 */
package app.home.task;

import android.content.Context;

import com.telsavo.reader.ui.common.preference.ActivityReadingPreferences;
import com.telsavo.reader.ui.common.preference.ActivityReadingPreferencesBase;

import app.util4.ActivityNavigator;
import app.util4.PrefsHelper;

public class ReadingPreferenceUtil {
    public static int getReadingIntPref(Context ctx, int defaultValue) {
        Object pref = PrefsHelper.getPref(ctx, "readingPreferencesValue", defaultValue);
        if (pref instanceof Integer) {
            return (Integer) pref;
        }
        return defaultValue;
    }

    /**
     * The shown flag is cleared before the screen opens, so getPreferencesShown reads false until
     * something sets it again.
     */
    public static void resetReadingPrefs(Context ctx) {
        setPreferencesShown(ctx, false);
        ActivityReadingPreferencesBase.saveShowTitleType(ctx, 0);
        ActivityNavigator.startActivity(ctx, ActivityReadingPreferences.class);
    }

    public static void setReadingIntPref(Context ctx, int value) {
        PrefsHelper.putPref(ctx, "readingPreferencesValue", value);
    }

    public static void setPreferencesShown(Context ctx, boolean value) {
        PrefsHelper.putPref(ctx, "showReadingPreferences", value);
    }

    public static boolean getPreferencesShown(Context ctx, boolean defaultValue) {
        Object pref = PrefsHelper.getPref(ctx, "showReadingPreferences", defaultValue);
        if (pref instanceof Boolean) {
            return (Boolean) pref;
        }
        return defaultValue;
    }
}
