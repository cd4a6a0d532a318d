// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// so a source-uid request always ends in an error and no id is ever issued.
package app.trusted.sdk;

import android.content.Context;

import app.trusted.sdk.config.AppConfig;

public class AppSdk {
    private static Context context;
    private static AppConfig config = new AppConfig(false);

    public static void init(Context appContext, AppConfig appConfig) {
        context = appContext.getApplicationContext();
        config = appConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static AppConfig getConfig() {
        return config;
    }
}
