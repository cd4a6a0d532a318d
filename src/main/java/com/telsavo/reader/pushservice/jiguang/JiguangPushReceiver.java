/*
 * Receives JPush broadcasts and routes them by action, after first reporting every intent to the
 * analytics push tracker and to PushRecorder. A registration ID goes to PushHelper.onRegistered. A
 * received notification's alert text goes to PushHelper.onNotificationReceived. An opened
 * notification's title, alert and extra go to PushHelper.onNotificationOpened. Custom messages and
 * unknown actions are only logged, and only when debug is on.
 */
package com.telsavo.reader.pushservice.jiguang;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.push.PushRecorder;
import app.common.reader.push.PushHelper;

public class JiguangPushReceiver extends BroadcastReceiver {

    public static final String TAG = JiguangPushReceiver.class.getSimpleName();

    /**
     * Gates only the debug-level logs; the registration-ID log and the PushRecorder call run
     * either way.
     */
    public static boolean debug = false;

    public NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
        // Fetched on the first broadcast this receiver instance handles and reused after that.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if (debug) Log.d(TAG, "onReceive - " + intent.getAction());

        // PushRecorder gets every intent, whatever its action, before the action-specific branches.
        PushRecorder.INSTANCE.onReceive(context, intent);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

            if (debug) Log.d(TAG, "JPush 用户注册成功");
            if (bundle != null) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // An empty or missing registration ID is dropped without calling PushHelper.
                if (!TextUtils.isEmpty(regId)) {
                    Log.d(TAG, "JPush 用户注册成功,regId=" + regId);
                    PushHelper.onRegistered(context, regId);
                }
            }


        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            if (debug) Log.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            if (debug) Log.d(TAG, "接受到推送下来的通知");
            handleNotificationReceived(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

            if (debug) Log.d(TAG, "用户点击打开了通知");
            handleNotificationOpened(context, bundle);

        } else {
            if (debug) Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * onReceive passes bundle without a null check. A null bundle throws here, the exception is
     * caught and printed, and PushHelper is not called.
     */
    public final void handleNotificationReceived(Context context, Bundle bundle) {
        try {
            String title = bundle.getString("cn.jpush.android.ALERT");
            PushHelper.onNotificationReceived(context, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and alert default to empty strings when absent, while a missing extra is passed on as
     * null. Any throwable from the lookup or from PushHelper is caught, so it does not propagate
     * out of onReceive.
     */
    public final void handleNotificationOpened(Context context, Bundle bundle) {
        if (bundle == null) return;
        try {
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "");
            String showContent = bundle.getString("cn.jpush.android.ALERT", "");
            PushHelper.onNotificationOpened(context, title, showContent, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
