package analytics.events;

/**
 * Settings of the Sensors analytics SDK.
 */
public class SensorsConfig {
    /** Where the SDK uploads its events: the analytics address UrlConfig chooses. */
    public static final String SERVER_URL = UrlConfig.url;
}
