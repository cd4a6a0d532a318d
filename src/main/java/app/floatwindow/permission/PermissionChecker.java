/*
 * Answers whether the app may draw overlay windows, and hasOverlayPermission picks a check by API
 * level. Below Android M it asks AppOpsManager through reflection. On Android O exactly it tries
 * adding and removing a throwaway overlay view, and on every other level from M up it uses
 * Settings.canDrawOverlays. Each check turns any exception into false instead of throwing.
 */
package app.floatwindow.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

public class PermissionChecker {

    /**
     * check op.
     */
    public static boolean hasOpsPermission(Context context) {
        try {
            Object appOpsObject = null;
            // Below KitKat both lookups are skipped, so method stays null and the check returns
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsObject = context.getSystemService("appops");
            }
            Method method = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                method = AppOpsManager.class
                        .getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            }
            if (method != null) {
                // checkOp is called with op code 24, the uid from Binder.getCallingUid and the
                // app's package name. Its boxed int result is read back through toString and
                // parseInt before it is compared with MODE_ALLOWED.
                int modeObject = Integer.parseInt(method.invoke(appOpsObject, new Object[]{
                        Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()),
                        context.getApplicationContext().getPackageName()}).toString());
                return modeObject == AppOpsManager.MODE_ALLOWED;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * check window.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasWindowOverlayPermission(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            }

            View tmpView = new View(context);
            int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // The window is zero-sized and transparent and takes neither focus nor touches, and
            // its overlay type is chosen for the running API level, so the trial add shows
            // nothing.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, flag, PixelFormat.TRANSPARENT);
            tmpView.setLayoutParams(params);
            windowManager.addView(tmpView, params);
            windowManager.removeView(tmpView);
            // Reaching here means addView succeeded, and that success is taken as the permission;
            // a refusal surfaces as an exception, which is logged before returning false.
            return true;
        } catch (Exception e) {
            FloatLog.logError("hasPermissionForO e:" + e.toString());
            return false;
        }
    }

    /**
     * check Permission.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return hasWindowOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return hasOpsPermission(context);
        }
    }
}
