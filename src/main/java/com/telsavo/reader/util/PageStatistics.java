package com.telsavo.reader.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Time spent on a page: resume starts a Sensors timer named after the page, pause ends it and
 * sends the "pageStay" event with the duration.
 */
public class PageStatistics {
    private static final String TAG = "PageStatistics";
    private static final String EVENT = "pageStay";
    private static boolean logEnabled;

    public static void init(boolean log) {
        logEnabled = log;
    }

    private static String pageName(Context context) {
        return context.getClass().getSimpleName();
    }

    public static void onPageCreate(Activity activity) {
        if (logEnabled) {
            Log.d(TAG, "create " + pageName(activity));
        }
    }

    public static void onPageResume(Context context) {
        try {
            SensorsDataAPI.sharedInstance(context).trackTimerStart(EVENT + "_" + pageName(context));
        } catch (Exception e) {
            Log.e(TAG, "resume failed", e);
        }
    }

    public static void onPagePause(Context context) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("page_module", pageName(context));
            SensorsDataAPI.sharedInstance(context).trackTimerEnd(EVENT + "_" + pageName(context), properties);
        } catch (Exception e) {
            Log.e(TAG, "pause failed", e);
        }
    }

    public static void onResume(Context context) {
        onPageResume(context);
    }

    public static void onPause(Context context) {
        onPagePause(context);
    }

    /**
     * The recharge page was opened.
     */
    public static void onRechargePage(Context context) {
        try {
            SensorsDataAPI.sharedInstance(context).track("enterChargePage", new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "recharge page failed", e);
        }
    }
}
