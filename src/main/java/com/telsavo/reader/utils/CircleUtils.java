package com.telsavo.reader.utils;

import android.content.Context;

import java.util.HashMap;

import analytics.events.EventTracker;

/**
 * Sensors events of the circle reward page and the login page.
 */
public class CircleUtils {

    /**
     * The reward button of a circle's reward list was clicked.
     */
    public static void onRewardClicked(Context context, String quanziId, String quanziName) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("quanzi_id", quanziId);
        eventInfo.put("quanzi_name", quanziName);
        EventTracker.trackClick(context, "reward", "quanziReward", "button", eventInfo);
    }

    /**
     * A login started from the login page came back successful.
     */
    public static void onLoginSuccess(Context context) {
        EventTracker.trackView(context, "loginSuccess", "loginRegister", null);
    }
}
