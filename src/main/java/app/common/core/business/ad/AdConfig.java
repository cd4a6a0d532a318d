package app.common.core.business.ad;

import java.util.Map;

import app.startup.StartupHelper;

/**
 * The splash ad cached from the last start-up reply (see StartupHelper).
 */
public class AdConfig {

    /**
     * The splash ad is known by its image URL; "" when none is cached.
     */
    public static String getSplashAdId() {
        return StartupHelper.getCachedSplashImageUrl();
    }

    /**
     * The experiment ids sent with the splash ad's show and click events; null when none is cached.
     */
    public static Map<String, Object> getSplashAdTrackData() {
        return StartupHelper.getExperimentParams();
    }
}
