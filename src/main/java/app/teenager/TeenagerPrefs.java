/*
 * Keeps the teen-mode settings in a private SharedPreferences file: the mode flag, last close
 * time, last close version and remind switch. Getters supply defaults for unset keys. Setters
 * write with apply, which updates memory at once and saves to disk in the background.
 */
package app.teenager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telsavo.reader.system.TelsaVoApp;

public class TeenagerPrefs {
    private final static String PREFS_TEENAGER = "teenager";
    private final static String KEY_TEENAGER_STATE = "teenagerState"; // 是否处于青少年模式,默认:false
    private final static String KEY_TEENAGER_CLOSE_TIME = "closeTime"; // 上次关闭该模式的时间,默认 :0
    private final static String KEY_TEENAGER_CLOSE_VERSION = "closeVersion"; // 上次关闭该模式的版本,默认:空字符串
    private final static String KEY_TEENAGER_REMIND_SWITCH = "teenagerRemindSwitch";

    public final static SharedPreferences prefs;

    static {
        // Reads TelsaVoApp.mApp on first use of this class, so the application must be set by
        // then.
        prefs = TelsaVoApp.mApp.getSharedPreferences(PREFS_TEENAGER, Activity.MODE_PRIVATE);
    }

    public static long getCloseTime() {
        return prefs.getLong(KEY_TEENAGER_CLOSE_TIME, 0);
    }

    public static int getRemindSwitch() {
        // Defaults to 1, so reminders are on until a value is stored.
        return prefs.getInt(KEY_TEENAGER_REMIND_SWITCH, 1);
    }

    public static String getCloseVersion() {
        // Empty by default, which isVersionOutdated treats as outdated.
        return prefs.getString(KEY_TEENAGER_CLOSE_VERSION, "");
    }

    public static boolean isTeenagerState() {
        return prefs.getBoolean(KEY_TEENAGER_STATE, false);
    }

    public static void setCloseTime(long closeTime) {
        prefs.edit().putLong(KEY_TEENAGER_CLOSE_TIME, closeTime).apply();
    }

    public static void setRemindSwitchValue(int remindSwitch) {
        prefs.edit().putInt(KEY_TEENAGER_REMIND_SWITCH, remindSwitch).apply();
    }

    public static void saveTeenagerState(boolean yesOrNo) {
        prefs.edit().putBoolean(KEY_TEENAGER_STATE, yesOrNo).apply();
    }

    public static void setCloseVersion(String closeVersion) {
        prefs.edit().putString(KEY_TEENAGER_CLOSE_VERSION, closeVersion).apply();
    }
}
