/*
 * Builds a framework alert dialog from plain text. The title and each button are set only when
 * their text is non-empty. Each button's click passes this dialog to the listener, so the listener
 * decides when to close it; with no listener the button just dismisses.
 */
package com.telsavo.reader.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A titled message with a negative and a positive button; both go to the listener, which closes
 * the dialog.
 */
public class CommonDialog extends AlertDialog {

    public interface CommonDialogListener {
        void onNegative(CommonDialog dialog);

        void onPositive(CommonDialog dialog);
    }

    public CommonDialog(Context context, CharSequence title, CharSequence message, CharSequence negative,
                        CharSequence positive, final CommonDialogListener listener) {
        super(context);
        // A null or empty title is skipped, so setTitle is never called with it.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        if (!TextUtils.isEmpty(negative)) {
            // The lambda's own DialogInterface argument is ignored and the CommonDialog itself is
            // passed on, so the listener can call its methods.
            setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface d, int which) -> {
                if (listener != null) {
                    listener.onNegative(this);
                } else {
                    dismiss();
                }
            });
        }
        // As with the negative button, an empty label means no positive button is set.
        if (!TextUtils.isEmpty(positive)) {
            setButton(DialogInterface.BUTTON_POSITIVE, positive, (DialogInterface d, int which) -> {
                if (listener != null) {
                    listener.onPositive(this);
                } else {
                    dismiss();
                }
            });
        }
    }
}
