/*
 * Saves and reads the push registration id in a private SharedPreferences file named push_reg; a
 * read before any save returns an empty string.
 */
package base.common.app.prefs;

import android.content.Context;

/**
 * 推送相关的本地存储
 */
public class Pref {

    public static final String PREFS_NAME = "push_reg";

    private static final String KEY_PUSH_REG_ID = "push_reg_id";

    public static void savePushRegId(Context context, String regId) {
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PUSH_REG_ID, regId).apply();
    }

    public static String getPushRegId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PUSH_REG_ID, "");
    }
}
