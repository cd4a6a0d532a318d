package app.util5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        NetworkInfo info = NetworkUtils.getConnectivityManager(context).getActiveNetworkInfo();
        // True only when an active network exists and reports connected; no active network counts
        // as offline.
        return !(info == null || !info.isConnected());
    }
}
