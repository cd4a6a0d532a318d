package com.telsavo.display.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.floatwindow.FloatWindowManager;

/**
 * Registered by FloatWindowManager for ACTION_CLOSE_SYSTEM_DIALOGS: when the home or recent-apps
 * key leaves the app, the float windows are hidden (DataShowActivity shows them again on resume).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            FloatWindowManager.getInstance().hideAll();
        }
    }
}
