/*
 * Holds a trusted ID in a static field; loadTrustedId fills it from PrefsHelper, and getTrustedId
 * returns "" until that runs.
 */
package app.identity;

import android.content.Context;

import app.trusted.sdk.config.ConfigCallback;
import app.util4.PrefsHelper;

/**
 * 负责可信ID的存储与读取
 */
public class TrustedIdStore {
    public static String trustedId = "";


    public static void loadTrustedId(Context context, ConfigCallback callback) {
        trustedId = PrefsHelper.getInstance().getString("trustedid", "");
    }

    public static String getTrustedId() {
        return trustedId;
    }


}
