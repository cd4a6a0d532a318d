/*
 * Shows a message with a single positive button whose click passes this dialog to the listener, or
 * dismisses the dialog when no listener was given.
 */
package com.telsavo.reader.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button, which calls the listener (the listener closes the dialog).
 */
public class ConfirmDialog2 extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog2 dialog);
    }

    public ConfirmDialog2(Context context, CharSequence message, CharSequence button, final OnConfirmListener listener) {
        super(context);
        setMessage(message);
        // Unlike CommonDialog, the label is not checked before the button is set.
        setButton(DialogInterface.BUTTON_POSITIVE, button, (DialogInterface d, int which) -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }
}
