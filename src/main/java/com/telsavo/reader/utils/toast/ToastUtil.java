/*
 * Thin static wrappers that hand toast text or a string resource to ToastUtils, choosing between a
 * caller's context, the application-wide context, and a fragment-manager dialog toast with an
 * icon. Methods without a Context leave it to ToastUtils to use the app context, so they can be
 * called where no Activity is at hand.
 */
package com.telsavo.reader.utils.toast;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.toast.ToastUtils;

/**
 * Short toast calls; ToastUtils shows them one at a time.
 */
public class ToastUtil {

    public static void show(String content) {
        ToastUtils.showShortWithAppContext(content);
    }

    public static void show(Context context, String content) {
        ToastUtils.showShort(context, content);
    }

    /** Shows the tip with its icon as the custom toast dialog. */
    public static void show(FragmentManager fragmentManager, String content, String iconUrl) {
        ToastUtils.showTaskToast(fragmentManager, content, iconUrl);
    }

    /**
     * showCustomToast and showCustom make the same showTaskToast call as show(FragmentManager,
     * String, String), so any of the three produces the same dialog toast.
     */
    public static void showCustomToast(FragmentManager fragmentManager, String content, String iconUrl) {
        ToastUtils.showTaskToast(fragmentManager, content, iconUrl);
    }

    public static void showCustom(FragmentManager fragmentManager, String content, String iconUrl) {
        ToastUtils.showTaskToast(fragmentManager, content, iconUrl);
    }

    /**
     * The only wrapper here that shows a long toast; every other text method is short.
     */
    public static void showLong(Context context, String content) {
        ToastUtils.showLong(context, content);
    }

    public static void showToast(Context context, String content) {
        ToastUtils.showShort(context, content);
    }

    public static void showText(Context context, String content) {
        ToastUtils.showShort(context, content);
    }

    public static void showError(Context context, String content) {
        ToastUtils.showShort(context, content);
    }

    public static void showShort(String content) {
        ToastUtils.showShortWithAppContext(content);
    }

    public static void showSuccess(String content) {
        ToastUtils.showShortWithAppContext(content);
    }

    public static void showMessage(String content) {
        ToastUtils.showShortWithAppContext(content);
    }

    public static void showGlobal(String content) {
        ToastUtils.showShortWithAppContext(content);
    }

    /**
     * Takes a string resource id, not text; an int argument picks this overload over the String
     * ones.
     */
    public static void show(int stringId) {
        ToastUtils.showShortResource(stringId);
    }
}
