/*
 * Handles the two notification intents: both reset ZhPushReceiver's shared pushCount, and a click
 * also passes the jsonContent extra to openSplashFromPush. Other actions, including null, are
 * ignored.
 */
package com.telsavo.reader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 书籍更新通知的点击与清除：点击打开启动页，两者都让更新计数重新开始。
 */
public class NotificationMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_clicked".equals(action)) {
            ZhPushReceiver.pushCount = 0;
            new ZhPushReceiver().openSplashFromPush(context, intent.getStringExtra("jsonContent"));
        } else if ("action_clear".equals(action)) {
            ZhPushReceiver.pushCount = 0;
        }
    }
}
