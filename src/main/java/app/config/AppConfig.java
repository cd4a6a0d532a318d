package app.config;

/**
 * App-wide configuration values.
 */
public class AppConfig {

    /** The app's own folder name, appended to the storage, files and cache roots. */
    private static final String SDCARD_PATH = "/telsavo";

    public static String getSdcardPath() {
        return SDCARD_PATH;
    }
}
