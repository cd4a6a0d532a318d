package device.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.app.PendingIntent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 设备与应用信息，以及每个接口请求都带上的公共参数（getCommonParams）。
 * installId 首次读取时生成并存入 USER_PREFER；userId、token 读取同一文件中登录时保存的值。
 */
public class DeviceInfo {

    private static final String USER_PREFS = "USER_PREFER";

    private static SharedPreferences userPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 公共参数。未登录（accountValid 为 false）时 userId 为 "0"。
     */
    public static Map<String, String> getCommonParams(Context context, boolean accountValid) {
        Map<String, String> params = new HashMap<>();
        params.put("installId", getInstallId(context));
        params.put("userId", accountValid ? String.valueOf(getUserIdValue(context)) : "0");
        params.put("channelId", getChannelId(context));
        params.put("preChannelId", getPreChannelId(context));
        params.put("versionName", getVersionName(context));
        params.put("versionCode", getVersionCode(context));
        params.put("os", "android");
        params.put("osVersion", getOsVersion());
        params.put("model", getModel());
        params.put("brand", getBrand());
        return params;
    }

    public static synchronized String getInstallId(Context context) {
        SharedPreferences prefs = userPrefs(context);
        String installId = prefs.getString("installId", "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("installId", installId).apply();
        }
        return installId;
    }

    public static int getUserIdValue(Context context) {
        return userPrefs(context).getInt("userId", 0);
    }

    public static String getToken(Context context) {
        return userPrefs(context).getString("token", "");
    }

    /**
     * 渠道号取自清单 meta-data UMENG_CHANNEL，没有时为 "default"。
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }

    /**
     * 首次安装时的渠道号，第一次读取时记下，之后不再变化。
     */
    public static String getPreChannelId(Context context) {
        SharedPreferences prefs = userPrefs(context);
        String preChannel = prefs.getString("preChannelId", "");
        if (TextUtils.isEmpty(preChannel)) {
            preChannel = getChannelId(context);
            prefs.edit().putString("preChannelId", preChannel).apply();
        }
        return preChannel;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * 版本名去掉非数字部分，如 "7.3.1" 得 "731"。
     */
    public static String getVersionNumber(Context context) {
        return getVersionName(context).replaceAll("[^0-9]", "");
    }

    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getBuildId() {
        return Build.ID == null ? "" : Build.ID;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    public static boolean isOppo() {
        return lower(Build.BRAND).contains("oppo") || lower(Build.MANUFACTURER).contains("oppo");
    }

    public static boolean isXiaomi() {
        return lower(Build.MANUFACTURER).contains("xiaomi");
    }

    public static boolean isRedmi() {
        return lower(Build.BRAND).contains("redmi");
    }

    public static boolean isVivoOrBbk() {
        String brand = lower(Build.BRAND);
        String manufacturer = lower(Build.MANUFACTURER);
        return brand.contains("vivo") || brand.contains("bbk") || manufacturer.contains("vivo") || manufacturer.contains("bbk");
    }

    public static boolean isVivoAndroid10() {
        return isVivoOrBbk() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    public static boolean isHuaweiOrHonor() {
        String brand = lower(Build.BRAND);
        String manufacturer = lower(Build.MANUFACTURER);
        return brand.contains("huawei") || brand.contains("honor") || manufacturer.contains("huawei");
    }

    public static boolean isSamsungG9860() {
        return lower(Build.MODEL).contains("sm-g9860");
    }

    public static boolean isModelV2005A() {
        return lower(Build.MODEL).startsWith("v2005a");
    }

    /**
     * 鸿蒙系统：BuildEx.getOsBrand() 为 "harmony"。
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdInfo(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / (1024 * 1024) + "MB/" + stat.getTotalBytes() / (1024 * 1024) + "MB";
        } catch (Exception e) {
            return "";
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static double getScreenDiagonalInches(Activity activity) {
        DisplayMetrics metrics = realMetrics(activity);
        double w = metrics.widthPixels / (double) metrics.xdpi;
        double h = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static String getRomInfo(Context context) {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getWifiIpAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? 0 : info.getIpAddress();
    }

    /**
     * WifiInfo 的地址为小端序整数。
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getWifiSignalLevel(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : String.valueOf(WifiManager.calculateSignalLevel(info.getRssi(), 5));
    }

    /**
     * 文件的 MD5（小写十六进制），读取失败时为空串。
     */
    public static String getFileDigest(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以 installId 作为图片验证码等接口的设备标识。
     */
    public static String getDeviceKey(Context context) {
        return getInstallId(context);
    }

    /**
     * 发送一条短信（目标、服务中心、内容、发送/送达回执）。
     */
    public static void registerPush(Context context, String destination, String scAddress, String text,
                                    PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
    }
}
