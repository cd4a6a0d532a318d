package com.telsavo.reader.view.dialog;

/**
 * Listener of a tip dialog's buttons; the same calls as ConfirmDialogListener.
 */
public interface DialogClickListener extends ConfirmDialogListener {
}
