/*
 * Stores and reads typed values in the default SharedPreferences, using the app-wide context
 * whenever the given one is null. put picks the setter from the runtime type of the value and get
 * picks the getter from the type of the default, so a key must be read with a default of the type
 * it was written with. The lazily created singleton serves the string methods, while the static
 * methods need no instance.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Typed values in the app's default preferences: the type of the default (or of the value) picks
 * the getter (or setter).
 */
public class PrefsHelper {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefsHelper instance;

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context != null ? context : TelsaVoApp.mApp);
    }

    public String getSavedString(String key, String defaultValue) {
        return prefs(null).getString(key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, such as a Double, is stored as its toString: put(ctx, "k", 1.5)
            // saves the string "1.5", and a null value stores a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // Reading a key with a default of another type fails inside SharedPreferences; e.g. after
        // put(ctx, "k", 3L), get(ctx, "k", 0) calls getInt on a long and throws
        // ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putPref(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static Object getPref(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getSavedString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs(null).edit().putString(key, value).apply();
    }
}
