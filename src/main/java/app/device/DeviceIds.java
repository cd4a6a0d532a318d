/*
 * Reads device identifiers. The Android ID comes from system settings and is cached in a static
 * field, filled under a lock on first use. IMEI, IMSI and the old IMEI are only read back from
 * values saved in PrefsHelper. getImei also drops a saved IMEI that is empty or made only of
 * zeros.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.util4.PrefsHelper;

import java.util.regex.Pattern;

/**
 * 设备标识读取
 */
public class DeviceIds {

    /**
     * Overwritten from the saved preference on every getImei call, even when that value is then
     * rejected.
     */
    public static String imeiCache = "";
    /**
     * Starts null; getAndroidId fills it and keeps returning it while it is non-empty.
     */
    public static String androidIdCache;
    /**
     * Matches only the empty string or a run of zeros: "" and "000000" match, "0010" does not.
     */
    public static Pattern zeroPattern = Pattern.compile("[0]*");

    /**
     * Android ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        } else {
            synchronized (DeviceIds.class) {
                // Checked again inside the lock so that, of threads waiting here, only the first
                // to enter queries the settings.
                if (TextUtils.isEmpty(androidIdCache)) {
                    try {
                        androidIdCache = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        // The cache is left empty on failure, so the next call tries the lookup
                        // again.
                        androidIdCache = "";
                        e.printStackTrace();
                    }
                }
            }
        }

        return androidIdCache;
    }

    public static String getImei(Context context) {
        imeiCache = PrefsHelper.getInstance().getSavedString("imei", "");
        // Example: a saved "000000000000000" is non-empty but matches zeroPattern, so getImei
        // returns "".
        if(!TextUtils.isEmpty(imeiCache)&&// 检查缓存中的IMEI是否有效
               isValidImei(imeiCache)){
            return imeiCache;
        }
        return "";
    }

    public static String getCachedImei() {
        // 从缓存中获取IMEI
        return PrefsHelper.getInstance().getSavedString("imei", "");
    }

    public static String getImsi(Context context) {
        // On API 29 and above the saved value is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android Q及以上不返回IMSI
            return "";
        }
        String result = PrefsHelper.getInstance().getSavedString("imsi", "");
        return TextUtils.isEmpty(result) ? (result == null ? "" : result) : result;
    }

    public static String getOldImei(Context context) {
        if (context == null) {
            return "";
        }
        String result = PrefsHelper.getInstance().getSavedString("old_imei", "");
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static boolean isValidImei(String imei) {
        // matches() needs the whole string to be zeros, so any other character makes the IMEI
        // count as valid.
        return !zeroPattern.matcher(imei).matches();
    }
}
