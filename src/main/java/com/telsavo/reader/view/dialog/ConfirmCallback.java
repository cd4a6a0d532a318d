package com.telsavo.reader.view.dialog;

/**
 * Callback of a confirm dialog's buttons; the same calls as ConfirmDialogListener.
 */
public interface ConfirmCallback extends ConfirmDialogListener {
}
