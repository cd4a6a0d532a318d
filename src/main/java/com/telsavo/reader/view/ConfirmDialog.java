/*
 * Builds system AlertDialogs with a message, an optional title, and positive and negative buttons
 * whose text falls back to fixed labels when empty. One factory forwards clicks to
 * View.OnClickListeners and decides whether clicks close the dialog. The other forwards them, with
 * the dialog itself, to a ConfirmDialogListener. display shows the dialog only when it is not
 * already showing.
 */
package com.telsavo.reader.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * A titled message with a confirm and a cancel button (plain system alert dialog). Made with
 * create(...) or through DialogUtils with a ConfirmDialogListener.
 */
public class ConfirmDialog extends AlertDialog {

    /** The two buttons; the listener closes the dialog. */
    public interface ConfirmDialogListener {
        void onCancelClick(ConfirmDialog dialog);

        void onConfirmClick(ConfirmDialog dialog);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * A dialog whose buttons run the click listeners and then close it (when dismissOnClick).
     * Empty button texts fall back to "确定" and "取消".
     */
    public static ConfirmDialog create(Context context, String title, String message, String positive,
                                       String negative, final View.OnClickListener onPositive,
                                       final View.OnClickListener onNegative, boolean cancelable,
                                       boolean cancelOnTouchOutside, final boolean dismissOnClick) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // An empty or null title leaves the dialog without a title row.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, TextUtils.isEmpty(positive) ? "确定" : positive,
                (DialogInterface d, int which) -> {
                    if (onPositive != null) {
                        // The listener receives the button view, looked up from the dialog at
                        // click time.
                        onPositive.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, TextUtils.isEmpty(negative) ? "取消" : negative,
                (DialogInterface d, int which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                    }
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                });
        // AlertDialog closes itself after a button's DialogInterface listener runs. To keep it
        // open, the button views' own click listeners are replaced once the dialog is shown and
        // the buttons exist, and the handlers set above then no longer run.
        if (!dismissOnClick) {
            dialog.setOnShowListener((DialogInterface d) -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (onPositive != null) {
                        onPositive.onClick(v);
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (onNegative != null) {
                        onNegative.onClick(v);
                    }
                });
            });
        }
        return dialog;
    }

    /** A titled message whose buttons go to the listener. */
    public static ConfirmDialog create(Context context, String title, String message, String cancel,
                                       String confirm, final ConfirmDialogListener listener) {
        // Cancelable and touch-outside settings are left at the dialog's defaults here.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, TextUtils.isEmpty(cancel) ? "取消" : cancel,
                (DialogInterface d, int which) -> {
                    // With a null listener a click only closes the dialog, through AlertDialog's
                    // own button handling.
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    }
                });
        // The negative button is registered before the positive here, the reverse of the other
        // factory; the buttons' places on screen follow their type, not this order.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, TextUtils.isEmpty(confirm) ? "确定" : confirm,
                (DialogInterface d, int which) -> {
                    if (listener != null) {
                        listener.onConfirmClick(dialog);
                    }
                });
        return dialog;
    }

    /** Shows the dialog unless it is already showing. */
    public void display() {
        if (!isShowing()) {
            show();
        }
    }
}
