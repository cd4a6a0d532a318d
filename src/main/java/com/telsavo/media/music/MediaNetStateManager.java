/*
 * Tracks whether the device is offline, on Wi-Fi or on mobile data, and tells registered listeners
 * when that state changes. It does this by listening for Wi-Fi broadcasts. The Context constructor
 * seeds the static networkState from the active network. After that, onReceive updates it from
 * Wi-Fi state broadcasts and Wi-Fi network broadcasts. Because networkState is static, every
 * instance reads and writes the same value.
 */
package com.telsavo.media.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaNetStateManager extends BroadcastReceiver {

    // 0: no network, 1: wifi, 2: mobile data
    public static int networkState = -1;
    public ConnectivityManager connectivityManager;
    public List<NetStateListener> listeners;

    public interface NetStateListener {

        void onStateChanged(int state);
    }

    /**
     * Leaves connectivityManager and listeners null; only the Context constructor prepares both of
     * them.
     */
    public MediaNetStateManager() {
    }

    /**
     * Ready to register: reads the current network into networkState.
     */
    public MediaNetStateManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        listeners = new ArrayList<>();
        // A missing active network, or one that is not connected, counts as 0; otherwise Wi-Fi
        // gives 1 and any other connection type gives 2.
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            networkState = 0;
        } else {
            networkState = active.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
    }

    public void addListener(NetStateListener listener) {

        listeners.add(listener);
    }

    public void removeListener(NetStateListener listener) {

        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the broadcast to the analytics helper before any early return, so every delivery
        // reaches it.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        if (intent == null)
            return;

        String action = intent.getAction();
        if (action == null) return;

        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

            // Only re-evaluate while on Wi-Fi or offline, with Wi-Fi going down. Because the
            // start value -1 matches neither branch, it stays -1 until set elsewhere.
            if ((networkState == 1 || networkState == 0)
                    && (wifiState == WifiManager.WIFI_STATE_DISABLED
                    || wifiState == WifiManager.WIFI_STATE_DISABLING)) {
                // Wi-Fi is going away, so the fallback comes from the mobile network's info:
                // connected or connecting gives 2, anything else gives 0.
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mWifi == null || !mWifi.isConnectedOrConnecting()) {
                    networkState = 0;
                } else {
                    networkState = 2;
                }

                for (NetStateListener listener : listeners) {
                    if (listener != null) listener.onStateChanged(networkState);
                }
            }

        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a move from mobile data or offline onto a connected Wi-Fi network notifies
            // listeners; for example, state 2 plus a CONNECTED extra sets 1 and calls each
            // listener with 1.
            if ((networkState == 2 || networkState == 0) && networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkState = 1;

                for (NetStateListener listener : listeners) {
                    if (listener != null) listener.onStateChanged(networkState);
                }
            }
        }


    }
}
