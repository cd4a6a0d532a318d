/*
 * Returns true as soon as any one of several android.os.Build fields matches a marker string
 * typical of emulator images; a single hit is enough.
 */
package app.device;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs in an emulator, from the build fields an emulator image carries.
 */
public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null field into the text "null", so every check below runs
        // without a null test.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        // Checks are OR-ed and case-sensitive: a model "Emulator X" matches contains("Emulator")
        // but "emulator x" does not. Brand and device must both start with "generic" for the last
        // test.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.contains("emulator")
                || product.contains("simulator")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"));
    }
}
