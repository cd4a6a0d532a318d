package analytics.events;

/**
 * Settings of the Sensors analytics SDK.
 */
public class SensorsConfig {
    /**
     * Where the SDK uploads its events. No receiving server is configured for this build, so the
     * URL is empty and the SDK keeps the events on the device.
     */
    public static final String SERVER_URL = "";
}
