// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. The SDK's configuration; no secret key and no progress callback are set.
package app.trusted.sdk.config;

import app.sourceuid.SourceUidCallback;

public class AppConfig {
    private static SourceUidCallback sourceUidCallback;
    private static String secretKey = "";
    private final boolean overseas;

    public AppConfig(boolean overseas) {
        this.overseas = overseas;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public static SourceUidCallback getSourceUidCallback() {
        return sourceUidCallback;
    }

    public static String getSecretKey() {
        return secretKey;
    }
}
