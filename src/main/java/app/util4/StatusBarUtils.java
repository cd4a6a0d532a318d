/*
 * Switches status bar icons between dark and light by trying routes in turn: a reflective extra
 * window flag, then the platform SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API 23+, then a hidden
 * LayoutParams bit field. Reflection failures are caught and reported as false. From the int
 * result, a caller learns which route, if any, took effect.
 */
package app.util4;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static boolean setMeizuDarkStatusBarIcon(Window window, boolean darkIcon) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag field is static, hence the null receiver. The bit is set for dark icons and
            // cleared otherwise, since bit ^ -1 equals ~bit; for example, bit 0x200 on value 0x201
            // gives 0x001.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (darkIcon) {
                value = bit | value;
            } else {
                value = (bit ^ -1) & value;
            }
            meizuFlags.setInt(params, value);
            window.setAttributes(params);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns false when the window class or the field lookup fails. Once the extra flag has been
     * applied, the decor flags are also set on API 23+, and the result is true even if that step
     * throws.
     */
    public static boolean setMiuiDarkStatusBarMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        Class<?> classWindow = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeValue = darkModeFlag.getInt(layoutParams);
            Method extraFlagField = classWindow.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                extraFlagField.invoke(window, darkModeValue, darkModeValue);
            } else {
                extraFlagField.invoke(window, 0, darkModeValue);
            }
        } catch (Exception ignored) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    public static int setDarkStatusBarMode(Activity activity) {
        return setStatusBarDarkMode(activity, true);
    }

    /**
     * Result codes: 0 below KitKat or when no route works, 1 for the reflective extra-flag route,
     * 3 for the API 23+ decor flags, and 2 for the LayoutParams bit field, which is only tried
     * below API 23.
     */
    public static int setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        if (setMiuiDarkStatusBarMode(activity, darkMode)) {
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int visibility;
            if (decor != null) {
                // Dark icons add LIGHT_STATUS_BAR to LAYOUT_FULLSCREEN, and light icons keep only
                // LAYOUT_FULLSCREEN. setSystemUiVisibility replaces the whole flag set, so any
                // other system UI flags on the decor are cleared.
                visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!darkMode) {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                decor.setSystemUiVisibility(visibility);
            }
            // Returns 3 even when the decor view is null and nothing was changed.
            return 3;
        } else if (setMeizuDarkStatusBarIcon(activity.getWindow(), darkMode)) {
            return 2;
        } else {
            return 0;
        }
    }

    /** A light status bar shows dark icons. */
    public static int setStatusBarLightMode(Activity activity, boolean light) {
        return setStatusBarDarkMode(activity, light);
    }
}
