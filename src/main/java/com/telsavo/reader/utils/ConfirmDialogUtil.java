/*
 * Every public entry point builds and shows a system AlertDialog through show. They differ only in
 * whether they pass a title, and in which button texts and listener they pass on. A button with
 * empty text is left off, and a button with no listener only closes the dialog.
 */
package com.telsavo.reader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import app.util4.ClickUtils;

/**
 * Confirm, tip and alert dialogs as plain system alert dialogs. The right (confirm) button calls
 * the listener's onConfirm, the left one its onCancel.
 */
public class ConfirmDialogUtil {

    /**
     * Returns null when the activity is no longer alive, so callers must expect null. Otherwise it
     * returns the dialog, already showing.
     */
    private static Dialog show(Activity activity, String title, String message, String left, String right,
                               final ConfirmDialogListener listener) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An empty or null title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(left)) {
            // The cast to Dialog holds because d is the AlertDialog built here. The listener
            // receives it so it can close or keep the dialog.
            builder.setNegativeButton(left, (DialogInterface d, int which) -> {
                if (listener != null) {
                    listener.onCancel((Dialog) d);
                } else {
                    d.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(right)) {
            builder.setPositiveButton(right, (DialogInterface d, int which) -> {
                if (listener != null) {
                    listener.onConfirm((Dialog) d);
                } else {
                    d.dismiss();
                }
            });
        }
        // The owner is set before show, so the dialog is tied to this activity.
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
        return dialog;
    }

    /** Message with a cancel (left) and a confirm (right) button. */
    public static Dialog showConfirmDialog(Activity activity, String message, String left, String right,
                                           ConfirmDialogListener listener) {
        // The same as the titled form, with no title.
        return show(activity, null, message, left, right, listener);
    }

    /** Titled message with a cancel (left) and a confirm (right) button. */
    public static Dialog showConfirmDialog(Activity activity, String title, String message, String left, String right,
                                           ConfirmDialogListener listener) {
        return show(activity, title, message, left, right, listener);
    }

    public static Dialog showTitledConfirmDialog(Activity activity, String title, String message, String left,
                                                 String right, ConfirmDialogListener listener) {
        return show(activity, title, message, left, right, listener);
    }

    public static Dialog showConfirm(Activity activity, String message, String left, String right,
                                     ConfirmDialogListener listener) {
        return show(activity, null, message, left, right, listener);
    }

    public static Dialog showTipDialog(Activity activity, String message, String left, String right,
                                       ConfirmDialogListener listener) {
        return show(activity, null, message, left, right, listener);
    }

    /** Message with one button that closes it. */
    public static Dialog showTipDialog(Activity activity, String message, String button) {
        // Passes null as both the left text and the listener, so only the right button appears and
        // tapping it just closes the dialog. For example, showTipDialog(a, msg, "OK") shows msg
        // with one OK button.
        return show(activity, null, message, null, button, null);
    }

    public static Dialog showAlertDialog(Activity activity, String message, String button) {
        return show(activity, null, message, null, button, null);
    }
}
