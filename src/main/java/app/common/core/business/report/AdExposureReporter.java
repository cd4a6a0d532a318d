package app.common.core.business.report;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import app.common.core.business.ad.AdConfig;

/**
 * Counts one showing of the splash ad (Umeng event with the ad's image URL).
 */
public class AdExposureReporter {

    private final Activity activity;

    public AdExposureReporter(Activity activity) {
        this.activity = activity;
    }

    public void report() {
        HashMap<String, String> params = new HashMap<>();
        params.put("image_url", AdConfig.getSplashAdId());
        MobclickAgent.onEvent(activity, "openScreen_show", params);
    }
}
