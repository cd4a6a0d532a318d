/*
 * On each broadcast it receives, it tells a registered callback whether the active network is
 * Wi-Fi. It also records in AppSettings that the network changed whenever the device has no
 * connection. Without a listener it does nothing.
 */
package com.telsavo.reader.ui.home.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import common.module.app.feature.home.listener.ForegroundCallback;
import app.util4.AppSettings;
import app.util5.NetworkUtils;

public class MonitorWiFiReceiver extends BroadcastReceiver {

    /**
     * Null until setListener is called; while null, onReceive neither sets the flag nor calls
     * back.
     */
    public ForegroundCallback listener;

    /**
     * 判断wifi网络是否可用
     */
    public boolean isWifiConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        // From Android M it checks the active network's transport capabilities; older versions use
        // the active NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                // Missing capabilities, as when no network is active, count as not Wi-Fi.
                if (networkCapabilities == null) {
                    return false;
                }

                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    public void setListener(@NonNull ForegroundCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (listener != null) {
            if (!NetworkUtils.isConnected(context)) {
                // The flag is only ever set to true here, never cleared.
                AppSettings.setNetworkChanged(true);
            }
            // Mobile data or no connection both pass false.
            listener.onForegroundChanged(isWifiConnected(context));
        }
    }
}
