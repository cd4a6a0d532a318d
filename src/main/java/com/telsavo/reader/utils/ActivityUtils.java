package com.telsavo.reader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.telsavo.reader.system.TelsaVoApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.util4.ActivityNavigator;
import app.util4.AppSettings;
import app.util4.ClickUtils;
import app.util4.DatabaseInstaller;

/**
 * Activity, process and clipboard helpers used from the app's start and its screens.
 */
public class ActivityUtils {

    // ---- clicks ----

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static boolean isFastDoubleClick() {
        return ClickUtils.isFastClick();
    }

    public static boolean isRepeatClick() {
        return ClickUtils.isFastClick();
    }

    public static void release(Activity activity) {
        ClickUtils.release(activity);
    }

    // ---- context and activity ----

    public static Context getContext(Context context) {
        return ClickUtils.getContext(context);
    }

    public static Activity getActivity(Context context) {
        return ClickUtils.getActivity(context);
    }

    public static boolean isActivityAlive(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    public static boolean isActivityValid(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    public static boolean isAlive(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        ActivityNavigator.startActivity(context, cls, bundle);
    }

    public static void startWithIntExtra(Context context, Class<?> cls, String key, int value) {
        ActivityNavigator.openActivityWithInt(context, cls, key, value);
    }

    // ---- sizes and colours ----

    public static int dp2px(float dp) {
        return ClickUtils.dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return ClickUtils.dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return ClickUtils.getScreenWidth(context);
    }

    public static int getColor(int colorRes) {
        return ClickUtils.getColor(colorRes);
    }

    public static int getAlphaColor(int colorRes, int alphaPercent) {
        return ClickUtils.getColorWithAlpha(colorRes, alphaPercent);
    }

    // ---- privacy and checks ----

    public static boolean isPrivacyAgreed(Context context) {
        return AppSettings.isPrivacyAgreed();
    }

    /** The privacy dialog is not shown again once the user agreed. */
    public static boolean isPrivacyDialogSkipped() {
        return AppSettings.isPrivacyAgreed();
    }

    /** Reading the clipboard is allowed only after the privacy agreement. */
    public static boolean isAvailable() {
        return AppSettings.isPrivacyAgreed();
    }

    /** The package signature check always runs. */
    public static boolean isPackageCheckEnabled(Context context) {
        return true;
    }

    // ---- process ----

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    /** True when one of the app's activities is in the foreground. */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // ---- text ----

    public static String getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** The text URL-encoded as UTF-8. */
    public static String encodeText(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Installs the bundled book database again; true when that was done. */
    public static boolean copyBookDbFile(long bookId) {
        try {
            DatabaseInstaller.installDefaultDb(TelsaVoApp.mApp);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isFastClick(long interval) {
        return ClickUtils.isFastClick(interval);
    }
}
