package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import base.common.app.prefs.Pref;

/**
 * 推送通道的公共入口：保存推送注册 id，并把各通道收到的消息以 PUSH_PD 广播交给 ZhPushReceiver 处理。
 * 广播的 action_push_type：0 绑定 id，1 点击通知，2 收到通知，3 透传消息。
 */
public class AppContextProvider {

    public static final String ACTION_PUSH = "com.telsavo.reader.pushservice.PUSH_PD";

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** 推送通道（极光）保存的注册 id */
    public static String getRegId(Context context) {
        return Pref.getPushRegId(context);
    }

    public static String getRegistrationId(Context context) {
        return getRegId(context);
    }

    /** 书架更新提醒变化时重新上报的注册 id */
    public static String addBooksToShelf(Context context) {
        return getRegId(context);
    }

    public static void syncRegistrationId(Context context, String regId) {
        Intent intent = pushIntent(context, 0);
        intent.putExtra("push_reg_id", regId);
        context.sendBroadcast(intent);
    }

    public static void showNotification(Context context, String title, String content, String extras) {
        Intent intent = pushIntent(context, 1);
        intent.putExtra("action_push_content", extras);
        intent.putExtra("action_push_title", title);
        intent.putExtra("action_push_alert", content);
        context.sendBroadcast(intent);
    }

    public static void onNotifyMessage(Context context, String content) {
        Intent intent = pushIntent(context, 2);
        intent.putExtra("action_push_content", content);
        context.sendBroadcast(intent);
    }

    public static void onCustomMessage(Context context, String content) {
        Intent intent = pushIntent(context, 3);
        intent.putExtra("action_push_content", content);
        context.sendBroadcast(intent);
    }

    private static Intent pushIntent(Context context, int type) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action_push_type", type);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(Pref.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
