/*
 * Static helpers that read and write boolean and int settings in the application's private
 * "read_common" SharedPreferences file, using the application context.
 */
package app.reader.page;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavo.reader.system.TelsaVoApp;

public class ReadPrefs {

    private static final String PREFS_NAME = "read_common";


    public static Context getAppContext() {
        return TelsaVoApp.mApp;
    }


    public static boolean getBoolean(String key, Boolean def) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // def is a boxed Boolean that is unboxed here, so passing null throws a
        // NullPointerException.
        return preferences.getBoolean(key, def);
    }

    public static int getInt(String key, int value) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences preferences = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // Same asynchronous apply() write as putBoolean.
        editor.apply();
    }

}
