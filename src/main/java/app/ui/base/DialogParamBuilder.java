/*
 * Mutable holder for a dialog's texts, button labels, protocol strings and button callbacks.
 * Chained setters return the same instance, and getters read the values back. Every field is
 * public and starts as null or false, so unset values reach the reader as null and cancelable
 * stays false unless set.
 */
package app.ui.base;

import android.app.Dialog;
import android.text.Spanned;

import androidx.annotation.NonNull;

public class DialogParamBuilder {

    /**
     * Callback that receives the Dialog on which the action happened.
     */
    public interface DialogButtonListener {
        void onDialogAction(Dialog dialog);
    }

    public String title;

    public String message;

    public String negativeButton;

    public String positiveButton;

    /**
     * Positive, negative and neutral listeners are kept apart, and any of them may stay null.
     */
    public DialogButtonListener positiveListener;

    public DialogButtonListener negativeListener;

    public DialogButtonListener neutralListener;

    /**
     * Protocol strings are stored and returned as given; nothing here reads or checks them.
     */
    public String positiveProtocol;

    public String negativeProtocol;

    /**
     * False unless setCancelable(true) is called.
     */
    public boolean cancelable;

    /**
     * The spanned title and message are stored apart from the plain title and message; neither
     * pair overrides the other here.
     */
    public Spanned spannedTitle;

    public Spanned spannedMessage;

    /**
     * Same as the no-argument constructor; a starting point for the setter chain.
     */
    public static DialogParamBuilder create() {
        return new DialogParamBuilder();
    }

    public DialogButtonListener getNeutralListener() {
        return neutralListener;
    }

    public String getMessage() {
        return message;
    }

    public Spanned getSpannedMessage() {
        return spannedMessage;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public DialogButtonListener getNegativeListener() {
        return negativeListener;
    }

    public String getNegativeProtocol() {
        return negativeProtocol;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public DialogButtonListener getPositiveListener() {
        return positiveListener;
    }

    public String getPositiveProtocol() {
        return positiveProtocol;
    }

    public String getTitle() {
        return title;
    }

    public Spanned getSpannedTitle() {
        return spannedTitle;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public DialogParamBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogParamBuilder setNeutralListener(DialogButtonListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public DialogParamBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogParamBuilder setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
        return this;
    }

    public DialogParamBuilder setNegativeListener(DialogButtonListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogParamBuilder setNegativeProtocol(String negativeProtocol) {
        this.negativeProtocol = negativeProtocol;
        return this;
    }

    public DialogParamBuilder setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Covers title, message, both button labels, the positive and negative listeners and both
        // protocols. It leaves out cancelable, the spanned fields and the neutral listener; null
        // fields print as null.
        return "DialogParamBuilder{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", negativeButton='" + negativeButton + '\'' +
                ", positiveButton='" + positiveButton + '\'' +
                ", positiveListener=" + positiveListener +
                ", negativeListener=" + negativeListener +
                ", positiveProtocol='" + positiveProtocol + '\'' +
                ", negativeProtocol='" + negativeProtocol + '\'' +
                '}';
    }

    public DialogParamBuilder setPositiveListener(DialogButtonListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogParamBuilder setSpannedTitle(Spanned spannedTitle) {
        this.spannedTitle = spannedTitle;
        return this;
    }

    public DialogParamBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
