// Stand-in for the device-identifier (OAID / nets id) SDK's entry (app.sdk.identifier.IdentifierSdk), which is
// not served: it keeps the configuration it is given; no identifier host is reached, so every id is empty and an
// OAID request answers at once without one.
package app.sdk.identifier;

import android.content.Context;

import app.sdk.identifier.config.InitConfig;

public class IdentifierSdk {

    public interface OaidCallback {
        void onResult(boolean success, String oaid);
    }

    private static InitConfig initConfig;
    private static ExtraConfig extraConfig;

    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }

    public static void setExtraConfig(ExtraConfig config) {
        extraConfig = config;
    }

    public static void fetchOaid(boolean useCache, OaidCallback callback) {
        callback.onResult(false, "");
    }

    public static void updateByPermissions() {
    }

    public static String getDefaultId() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getNetsId() {
        return "";
    }

    public static String getDeviceToken() {
        return "";
    }

    public static String getSid() {
        return "";
    }

    public static String getChannelId() {
        return initConfig == null || initConfig.channel == null ? "" : initConfig.channel;
    }

    public static String getAppKey() {
        return initConfig == null || initConfig.appId == null ? "" : initConfig.appId;
    }

    public static String getTempNetsToken() {
        return "";
    }

    public static String getNetsToken() {
        return "";
    }

    public static String getUuid() {
        return "";
    }

    public static String getSourceUid() {
        return "";
    }
}
