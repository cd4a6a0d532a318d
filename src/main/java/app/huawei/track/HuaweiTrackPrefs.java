/*
 * Stores Huawei store attribution state in the private HUAWEI_TRACK SharedPreferences file: a
 * reported flag, a normal-user flag and a failure counter. Getters return false or 0 until a value
 * is written. Setters use apply(), which updates the in-memory values at once and writes to disk
 * in the background, so a read right after a set already sees the new value.
 */
package app.huawei.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * 记录华为商店统计参数的本地存储配置
 */
public class HuaweiTrackPrefs {

    /**
     * 是否归因上报
     */
    public static boolean isReported() {
        // Stays false until setReported runs. No method in this class clears it again.
        return TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE)
                .getBoolean("REPORTED", false);
    }

    /**
     * 是否为华为商店正常用户
     */
    public static boolean isNormalUser() {
        return TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE)
                .getBoolean("NORMAL_USER", false);
    }

    /**
     * 上报失败计数
     */
    public static int getErrorCount() {
        // The stored count is whatever the last setErrorCount call wrote. Callers must read,
        // change and write it back to count failures.
        return TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE)
                .getInt("ERROR_COUNT", 0);
    }

    /**
     * 是否为华为商店正常用户
     */
    public static void setNormalUser(boolean isNormalUser) {
        SharedPreferences.Editor editor = TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE).edit();
        editor.putBoolean("NORMAL_USER", isNormalUser);
        editor.apply();
    }

    /**
     * （进行了归因上报）
     */
    public static void setReported() {
        // Only ever writes true, which makes the reported state one-way within this class.
        SharedPreferences.Editor editor = TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE).edit();
        editor.putBoolean("REPORTED", true);
        editor.apply();
    }

    /**
     * 上报失败计数
     */
    public static void setErrorCount(int errorCount) {
        SharedPreferences.Editor editor = TelsaVoApp.mApp.getSharedPreferences("HUAWEI_TRACK", Context.MODE_PRIVATE).edit();
        editor.putInt("ERROR_COUNT", errorCount);
        // The value is stored as given, with no range check, so negative counts are kept as well.
        editor.apply();
    }

}
