package core.modules.reader.util;

/**
 * Whether the user has agreed to the privacy policy in this process.
 */
public class PrivacyState {

    private static volatile boolean agreed;

    public static void set(boolean value) {
        agreed = value;
    }
}
