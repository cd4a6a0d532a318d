/*
 * Reads and writes single values in the private common_apm SharedPreferences file. The runtime
 * type of the default or value decides which typed getter or putter is used. Only Integer,
 * Boolean, Float, Long and String are handled: getPref returns the default for other types, and
 * putPref writes nothing for them.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * A null context or key returns def unchanged. def also fixes the type that is read: a default
     * of 0 calls getInt, while 0L calls getLong. A stored value of another type throws inside the
     * getter, which is caught, and def is returned. A null def matches no branch, so null comes
     * back.
     */
    public static Object getPref(Context context, String key, Object def) {
        if (context == null) {
            return def;
        }

        if (key == null) {
            return def;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("common_apm", Context.MODE_PRIVATE);
            if (sp == null) {
                return def;
            }

            if (def instanceof Integer) {
                return sp.getInt(key, (Integer) def);
            }

            if (def instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) def);
            }

            if (def instanceof Float) {
                return sp.getFloat(key, (Float) def);
            }

            if (def instanceof Long) {
                return sp.getLong(key, (Long) def);
            }

            if (def instanceof String) {
                return sp.getString(key, (String) def);
            }

            return def;
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }


    /**
     * Unlike getPref, this method does not catch exceptions. apply() queues the write to disk
     * asynchronously, so the method returns before the value is saved.
     */
    public static void putPref(Context context, String key, Object value) {
        if (context == null) {
            return;
        }

        if (key == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("common_apm", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Unsupported types return before apply(), so the editor is left unused.
            return;
        }
        editor.apply();
    }

}
