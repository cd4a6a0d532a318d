/*
 * Connectivity checks built on the active network reported by ConnectivityManager.
 */
package g.t.j.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        // No active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        final NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected; any other connected network,
        // such as mobile data, gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                networkInfo.isConnected();
    }
}
