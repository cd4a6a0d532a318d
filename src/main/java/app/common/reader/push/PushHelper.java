/*
 * Static entry points that only forward their arguments to the matching AppContextProvider method
 * and keep no state of their own. A received notification passes just its title, while an opened
 * one passes title, content and extra to showNotification, and getRegistrationId reads the synced
 * id back.
 */
package app.common.reader.push;

import android.content.Context;

import app.push.AppContextProvider;

/**
 * 极光、华为通道的回调入口，交给 AppContextProvider 转发给 ZhPushReceiver。
 */
public class PushHelper {

    public static void onRegistered(Context context, String regId) {
        AppContextProvider.syncRegistrationId(context, regId);
    }

    public static void onNotificationReceived(Context context, String title) {
        AppContextProvider.onNotifyMessage(context, title);
    }

    public static void onNotificationOpened(Context context, String title, String content, String extra) {
        AppContextProvider.showNotification(context, title, content, extra);
    }

    public static String getRegistrationId(Context context) {
        return AppContextProvider.getRegId(context);
    }
}
