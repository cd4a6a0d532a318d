// Stand-in for QQ Open SDK's com.tencent.tauth.Tencent (the QQ sign-in and share host is not in this build):
// QQ counts as not installed, login reports cancel unless a test has set a result with setTestLoginResult, and
// shares report an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -6;

    private static boolean permissionGranted = false;
    private static Object testLoginResult;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** For tests: the response the next logins complete with (null restores the cancel). */
    public static void setTestLoginResult(Object response) {
        testLoginResult = response;
    }

    public static boolean isPermissionNotGranted() {
        return !permissionGranted;
    }

    public static void setIsPermissionGranted(boolean granted, String buildModel) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static boolean isSupportShareToQQ(Activity activity) {
        return false;
    }

    public static boolean isSupportPushToQZone(Activity activity) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final Object response = testLoginResult;
        post(() -> {
            if (response != null) {
                listener.onComplete(response);
            } else {
                listener.onCancel();
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postNotAvailable(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        postNotAvailable(listener);
    }

    private static void postNotAvailable(final IUiListener listener) {
        post(() -> listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", null)));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
