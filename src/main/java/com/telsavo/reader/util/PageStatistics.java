package com.telsavo.reader.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Page statistics through Umeng: page start/end and session resume/pause for each screen.
 */
public class PageStatistics {

    /** Turns Umeng's log output on for debug builds. */
    public static void init(boolean debug) {
        UMConfigure.setLogEnabled(debug);
    }

    /** Pages are counted by hand (onPageStart/onPageEnd) rather than by activity. */
    public static void onPageCreate(Activity activity) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageResume(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getName());
        MobclickAgent.onResume(activity);
    }

    public static void onPagePause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getName());
        MobclickAgent.onPause(activity);
    }

    /** Counts an opening of the recharge page. */
    public static void onRechargePage(Context context) {
        MobclickAgent.onEvent(context, "rechargeCenter_view");
    }
}
