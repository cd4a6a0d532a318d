package common.kit.app.util;

import android.app.Activity;

import app.util4.AppSettings;
import core.modules.reader.feature.init.AppInitializer;

/**
 * Second entry to the privacy-gated SDK set-up, for a main screen reached without the splash.
 */
public class AppInitializer2 {

    public static void init(Activity activity) {
        if (AppSettings.isPrivacyAgreed()) {
            AppInitializer.init(activity);
        }
    }
}
