/*
 * Static checks that read the global app instance: connection state through NetworkUtils, and the
 * background-data restriction through ConnectivityManager.
 */
package lib.common.reader.ui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.telsavo.reader.system.TelsaVoApp;

import app.util5.NetworkUtils;

/**
 * 应用级网络状态：当前是否联网，以及系统是否限制了本应用的后台数据（省流量模式）。
 */
public final class NetworkUtil {

    public static boolean isConnected() {
        return NetworkUtils.isConnected(TelsaVoApp.mApp);
    }

    public static boolean isRestricted() {
        // getRestrictBackgroundStatus exists from API 24, so older versions and a missing app
        // report not restricted.
        if (TelsaVoApp.mApp == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) TelsaVoApp.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ENABLED means Data Saver is on and this app is not exempted from it.
        return manager != null && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
