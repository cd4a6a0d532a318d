/*
 * Answers connectivity questions from the active NetworkInfo and formats numbers for display. Most
 * of the boolean helpers reduce to isConnected or its negation. isConnected guards against a null
 * context and then asks isNetworkConnected. getNetworkType sorts a connected network into Wifi or
 * Mobile. The formatting helpers produce two-decimal strings and mm:ss or hh:mm:ss durations in
 * the default locale.
 */
package app.util5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Locale;

/**
 * 将网络相关的工具类放到这下面
 */
public class NetworkUtils {
    /*
     * 获取系统网络管理器
     * */
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /*
     * 检测网络是否已经连接
     * */
    public static boolean isNetworkConnected(Context context) {
        // There is no null check on the context here; callers that may pass null should go through
        // isConnected.
        NetworkInfo info = NetworkUtils.getConnectivityManager(context).getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return !(info == null || !info.isConnected());
    }

    /** Kind of the active connection. */
    public enum NetworkType {
        None, Wifi, Mobile
    }

    public static boolean isConnected(Context context) {
        // A null context gives false, so every negated helper below returns true for null.
        return context != null && isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isDisconnected(Context context) {
        return !isConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isConnected(context);
    }

    public static boolean isUnavailable(Context context) {
        return !isConnected(context);
    }

    /** Shows a toast and returns true when there is no connection. */
    public static boolean showErrorIfOffline(Context context) {
        if (isConnected(context)) {
            return false;
        }
        // With a null context, the method still returns true but shows no toast.
        if (context != null) {
            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static NetworkType getNetworkType(Context context) {
        if (context == null) {
            return NetworkType.None;
        }
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.None;
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as Mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.Wifi : NetworkType.Mobile;
    }

    /** The value with two decimals. */
    public static String formatDecimal(float value) {
        // The default locale decides the decimal separator; for example, a German locale gives
        // "1,50" rather than "1.50".
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /** Bytes as megabytes with two decimals. */
    public static String formatSize(float bytes) {
        // 1048576 is 1024×1024, so 5242880 bytes gives "5.00".
        return formatDecimal(bytes / 1048576F);
    }

    /** Seconds as mm:ss, or hh:mm:ss when style is not 1 and the time reaches an hour. */
    public static String formatDuration(long seconds, int style) {
        // For example, 3725 s gives h=1, m=2, s=5, which prints as "01:02:05" with style 2 and as
        // "62:05" with style 1. Anything under an hour is always mm:ss.
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (style != 1 && h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        // The hours are folded into the minutes, and minutes are not capped at two digits, so 6000
        // s with style 1 gives "100:00".
        return String.format(Locale.getDefault(), "%02d:%02d", h * 60 + m, s);
    }

    public static boolean isOffline(Context context) {
        return !isConnected(context);
    }

    public static boolean isNoNetwork(Context context) {
        return !isConnected(context);
    }

    /** Network requests are refused while offline. */
    public static boolean isNetworkBusy(Context context) {
        return !isConnected(context);
    }

    /** The update check is skipped while offline. */
    public static boolean shouldSkipCheck(Context context) {
        return !isConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        // Returns false when offline or when the context is null, because getNetworkType returns
        // None in both cases.
        return getNetworkType(context) == NetworkType.Mobile;
    }
}
