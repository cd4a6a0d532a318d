package com.telsavo.reader.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.DisplayUtils;

/**
 * Facts about the device and the installed app.
 */
public class DeviceUtils {

    /** Devices Android itself marks as low-RAM, or with less than 2 GB of memory. */
    public static boolean isLowEndDevice() {
        Context context = TelsaVoApp.mApp;
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        if (am.isLowRamDevice()) {
            return true;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem > 0 && info.totalMem < 2L * 1024 * 1024 * 1024;
    }

    /** Every supported Android version can draw behind a translucent status bar. */
    public static boolean isImmersiveDevice() {
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /** The app's version name, or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
