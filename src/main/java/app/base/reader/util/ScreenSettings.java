package app.base.reader.util;

import android.app.Activity;
import android.view.WindowManager;

import app.util4.AppPrefs;

/**
 * Window brightness of the reading screen.
 */
public class ScreenSettings {

    /**
     * Auto makes the window follow the system brightness; otherwise the stored brightness is used.
     */
    public static void setAutoBrightness(Activity activity, boolean auto) {
        if (auto) {
            applyToWindow(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        } else {
            setWindowBrightness(activity, AppPrefs.getBrightness(120));
        }
    }

    /**
     * brightness is on the 0-255 scale of the brightness seek bar.
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        applyToWindow(activity, brightness / 255.0f);
    }

    private static void applyToWindow(Activity activity, float value) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = value;
        activity.getWindow().setAttributes(attributes);
    }
}
