package com.telsavo.reader.view.dialog;

import android.app.Dialog;

/**
 * Buttons of a confirm dialog: the confirm button calls onConfirm, the cancel button onCancel
 * (which closes the dialog unless overridden).
 */
public interface ConfirmDialogListener {

    void onConfirm(Dialog dialog);

    default void onCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
