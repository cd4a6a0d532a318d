/*
 * Builds and shows the app's dialogs from a few arguments, so callers need not touch the dialog
 * classes themselves. Most methods fill a DialogParamBuilder and hand it to MessageDialogFragment.
 * That fragment is shown through the support fragment manager only when the given Activity or
 * Context is a FragmentActivity; otherwise the method does nothing, logs, or returns null. The
 * remaining methods construct plain Dialog subclasses and call show(), several after checking
 * ClickUtils.isActivityAlive. In the builder-based confirm helpers the positive button goes to the
 * listener's onShow and the negative button to onDismiss, a mapping the vote flow relies on.
 */
package app.util4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;
import com.telsavo.reader.ui.base.dialog.HelpImageDialogFragment;
import com.telsavo.reader.ui.base.dialog.MessageDialogFragment;
import com.telsavo.reader.ui.base.dialog.UpgradeDialogFragment;

import app.shelf.dialog.DialogLifecycleListener;
import app.shelf.dialog.DialogStateCallback;
import app.shelf.dialog.DialogStateListener;
import app.shelf.dialog.ListSelectDialog;
import app.shelf.dialog.SingleChoiceDialog;
import app.ui.base.CommentDialog;
import app.ui.base.DialogParamBuilder;
import app.upgrade.UpgradeInfo;
import app.util.unicode.Logger;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.view.dialog.CommonDialog;
import com.telsavo.reader.view.dialog.ConfirmDialog2;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;
import com.telsavo.reader.view.dialog.ListDialog;
import com.telsavo.reader.view.ConfirmDialog;
import analytics.events.EventTracker;

import java.util.List;

/**
 * 工具类 - 提供创建各种Dialog的功能
 */
public class DialogUtils {

    /**
     * Shows the prebuilt builder as a MessageDialogFragment; for an Activity that is not a
     * FragmentActivity the call is dropped without the log entry that showMessageDialogOrToast
     * writes.
     */
    public static void showMessageDialog(Activity activity, DialogParamBuilder builder) {
        if (activity instanceof FragmentActivity) {
            MessageDialogFragment.createWithData(builder).showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Passes title, currentSelection, options and the listener straight to the SingleChoiceDialog
     * constructor and shows it directly on the activity, with no fragment manager involved.
     */
    public static void showListDialog(Activity activity, String title, int currentSelection, List<String> options, SingleChoiceDialog.ItemChooseListener onClickListener) {
        Dialog dialog = new SingleChoiceDialog(activity, title, currentSelection, options, onClickListener);
        if (dialog.isShowing()) dialog.dismiss();
        dialog.show();
    }

    /**
     * Delegates with a null neutral listener, so setNeutralListener is not called on the builder.
     */
    public static void showSpannedConfirm(Context context, Spanned spanned, String btnCancel, String btnConfirm, DialogStateListener listener) {
        showSpannedConfirmWithListener(context, spanned, btnCancel, btnConfirm, listener, null);
    }

    /**
     * Same wiring as showConfirmWithListener, except the title is a Spanned set through
     * setSpannedTitle. The positive button calls listener.onShow and the negative button calls
     * listener.onDismiss, each with the Dialog; a null listener makes both callbacks do nothing.
     */
    public static void showSpannedConfirmWithListener(Context context, Spanned title, String btnCancel, String btnConfirm, DialogStateListener listener, DialogParamBuilder.DialogButtonListener neutralListener) {
        DialogParamBuilder builder = DialogParamBuilder.create();
        builder.setSpannedTitle(title);
        builder.setNegativeButton(btnCancel);
        builder.setPositiveButton(btnConfirm);
        builder.setPositiveListener(dialog -> {
            if (listener != null) {
                listener.onShow(dialog);
            }
        });
        builder.setNegativeListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
        // The neutral listener is attached only when supplied, so the shorter overloads leave the
        // builder's neutral listener untouched.
        if (neutralListener != null) {
            builder.setNeutralListener(neutralListener);
        }
        // Shown only if the context is a FragmentActivity; for any other Context, such as an
        // application context, the request is logged and dropped.
        showMessageDialogOrToast(context, builder);
    }

    /**
     * Plain-text title counterpart of showSpannedConfirm, delegating with a null neutral listener.
     */
    public static void showConfirm(Context activity, String title, String btnCancel, String btnConfirm, DialogStateListener listener) {
        showConfirmWithListener(activity, title, btnCancel, btnConfirm, listener, null);
    }

    /**
     * The title is plain text via setTitle. The buttons map to callbacks as in the spanned
     * variant: positive to onShow, negative to onDismiss.
     */
    public static void showConfirmWithListener(Context activity, String title, String btnCancel, String btnConfirm, DialogStateListener listener, DialogParamBuilder.DialogButtonListener neutralListener) {
        DialogParamBuilder builder = DialogParamBuilder.create();
        builder.setTitle(title);
        builder.setNegativeButton(btnCancel);
        builder.setPositiveButton(btnConfirm);
        builder.setPositiveListener(dialog -> {
            if (listener != null) {
                listener.onShow(dialog);
            }
        });
        builder.setNegativeListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
        if (neutralListener != null) {
            builder.setNeutralListener(neutralListener);
        }
        showMessageDialogOrToast(activity, builder);
    }

    /**
     * Passes an empty message, so only the title and the two button labels carry text.
     */
    public static Dialog showMessageDialogForResult(Activity activity, String title, String btnCancel, String btnConfirm, DialogStateCallback callback) {
        return showMessageDialogWithButtons(activity, title, "", btnCancel, btnConfirm, callback);
    }

    /**
     * Returns whatever the fragment's getDialog() reports right after showDialog, or null when the
     * activity is not a FragmentActivity, so callers must handle null. The confirm button calls
     * callback.onShow and the cancel button calls callback.onDismiss, each receiving the Dialog so
     * the callback can dismiss it itself.
     */
    public static Dialog showMessageDialogWithButtons(Activity activity, String title, String content, String btnCancel, String btnConfirm, DialogStateCallback callback) {
        DialogParamBuilder builder = DialogParamBuilder.create();
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton(btnCancel);
        builder.setPositiveButton(btnConfirm);

        builder.setPositiveListener(dialog -> {
            if (callback != null) {
                callback.onShow(dialog);
            }
        });

        builder.setNegativeListener(dialog -> {
            if (callback != null) {
                callback.onDismiss(dialog);
            }
        });

        if (activity instanceof FragmentActivity) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.createWithData(builder);
            dialogFragment.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
            return dialogFragment.getDialog();
        }
        return null;
    }

    /**
     * The bean is handed unchecked to the CommentDialog constructor, which is shown directly on
     * the activity.
     */
    public static void showCommentDialog(Activity activity, CommentBean data) {
        CommentDialog dialog = new CommentDialog(activity, data);
        dialog.show();
    }

    public static void showHelpImageDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            HelpImageDialogFragment.newInstance().showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Returns without showing anything when the bean or its info is null. The info supplies the
     * title, message and negative button text, and its url is attached to the negative button
     * through setNegativeProtocol. The positive button always reads "知道了" and has no listener.
     */
    public static void showCommentInfoDialog(Activity activity, CommentBean data) {
        if (data == null || data.getInfo() == null) return;
        CommentBean.Comment210Info info = data.getInfo();
        if (activity instanceof FragmentActivity) {
            DialogParamBuilder builder = DialogParamBuilder.create();
            builder.setTitle(info.getTitle());
            builder.setMessage(info.getCenter2());
            builder.setNegativeButton(info.getBottom());
            builder.setNegativeProtocol(info.getUrl());
            builder.setPositiveButton("知道了");
            MessageDialogFragment dialogFragment = MessageDialogFragment.createWithData(builder);
            dialogFragment.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Wraps a ListSelectDialog in a BaseDialogFragment so the fragment manager handles it. The
     * dialog object is created for any activity but shown only for a FragmentActivity.
     */
    public static void showChoiceDialog(Activity mActivity, String title, List<String> choices, ListSelectDialog.ListItemListener listener) {
        ListSelectDialog dialog = new ListSelectDialog(mActivity, title, choices, listener);
        if (mActivity instanceof FragmentActivity) {
            new BaseDialogFragment(dialog).showDialog(((FragmentActivity) mActivity).getSupportFragmentManager());
        }
    }

    /**
     * Forwards with null cancel text and a null negative listener, so only the confirm button and
     * its listener are configured.
     */
    public static void showSpannedDialog(Activity activity, String title, Spanned spannedTitle, String btnConfirm, DialogParamBuilder.DialogButtonListener positiveListener) {
        showFullMessageDialog(activity, title, spannedTitle, btnConfirm, positiveListener, null, null);
    }

    /**
     * Sets both the plain and the spanned title on the same builder; which one appears is decided
     * inside MessageDialogFragment. Button texts and listeners are set as given, nulls included.
     */
    public static void showFullMessageDialog(Activity activity, String title, Spanned spannedTitle,
                                             String btnConfirm, DialogParamBuilder.DialogButtonListener positiveListener,
                                             String btnCancel, DialogParamBuilder.DialogButtonListener negativeListener) {
        DialogParamBuilder builder = DialogParamBuilder.create();
        builder.setTitle(title);
        builder.setSpannedTitle(spannedTitle);
        builder.setPositiveButton(btnConfirm);
        builder.setPositiveListener(positiveListener);
        builder.setNegativeButton(btnCancel);
        builder.setNegativeListener(negativeListener);

        if (activity instanceof FragmentActivity) {
            MessageDialogFragment.createWithData(builder).showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * The message becomes the plain title, with no spanned title and no positive listener.
     */
    public static void showSimpleMessage(Activity activity, String message, String positiveButton) {
        showSpannedDialog(activity, message, null, positiveButton, null);
    }

    /**
     * Like showSimpleMessage, but the positive button calls positiveListener.
     */
    public static void showMessageWithListener(Activity activity, String message, String positiveButton, DialogParamBuilder.DialogButtonListener positiveListener) {
        showSpannedDialog(activity, message, null, positiveButton, positiveListener);
    }

    /**
     * No toast is shown here despite the name: a context that is not a FragmentActivity only
     * produces an error entry through Logger.logError.
     */
    public static void showMessageDialogOrToast(Context context, DialogParamBuilder builder) {
        if (context instanceof FragmentActivity) MessageDialogFragment
                .createWithData(builder).showDialog(((FragmentActivity) context).getSupportFragmentManager());
        else Logger.logError("showMessageDialog context must be FragmentActivity");
    }

    /**
     * The builder is marked non-cancelable, and only a positive button and its listener are set,
     * with no negative button.
     */
    public static void showNonCancelableMessage(Activity activity, String title, String message, String positiveButton, DialogParamBuilder.DialogButtonListener positiveListener) {
        DialogParamBuilder builder = DialogParamBuilder.create();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton);
        builder.setCancelable(false);
        builder.setPositiveListener(positiveListener);
        if (activity instanceof FragmentActivity)
            MessageDialogFragment.createWithData(builder).showDialog(((FragmentActivity) activity).getSupportFragmentManager());
    }

    /**
     * Shows the upgrade fragment, then records a view event with the version and gray-scale values
     * from upgradeInfo, so upgradeInfo must be non-null. For a non-FragmentActivity nothing is
     * shown or tracked.
     */
    public static void showUpgradeDialog(Activity activity, String message, String title, String button, boolean canExit, DialogLifecycleListener listener, UpgradeInfo upgradeInfo) {
        if (!(activity instanceof FragmentActivity)) return;
        UpgradeDialogFragment.newInstance(message, title, button, canExit, listener)
                .showDialog(((FragmentActivity) activity).getSupportFragmentManager());
        EventTracker.trackUpgradeWindowView(activity, upgradeInfo.getVersion(), upgradeInfo.getGrayScale());
    }

    /** A message with one button that calls the listener; nothing when the activity is gone. */
    public static void showAlertDialog(Activity activity, String message, String button,
                                       ConfirmDialog2.OnConfirmListener listener) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        new ConfirmDialog2(activity, message, button, listener).show();
    }

    /**
     * Same as showAlertDialog; Java selects this overload by the ConfirmDialog2.OnConfirmListener
     * parameter type.
     */
    public static void showConfirmDialog(Activity activity, String message, String button,
                                         ConfirmDialog2.OnConfirmListener listener) {
        showAlertDialog(activity, message, button, listener);
    }

    /** A titled message with a negative and a positive button. */
    public static void showCommonDialog(Activity activity, String title, String message, String negative,
                                        String positive, CommonDialog.CommonDialogListener listener) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        new CommonDialog(activity, title, message, negative, positive, listener).show();
    }

    /**
     * Same as showCommonDialog; selected when the listener is a CommonDialog.CommonDialogListener.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String negative,
                                         String positive, CommonDialog.CommonDialogListener listener) {
        showCommonDialog(activity, title, message, negative, positive, listener);
    }

    /** A message with a cancel and a confirm button (see ConfirmDialogUtil). */
    public static void showConfirmDialog(Activity activity, String message, String cancel, String confirm,
                                         ConfirmDialogListener listener) {
        // Hands everything to ConfirmDialogUtil and does no alive check of its own.
        ConfirmDialogUtil.showConfirmDialog(activity, message, cancel, confirm, listener);
    }

    public static void showTwoButtonDialog(Activity activity, String message, String cancel, String confirm,
                                           ConfirmDialogListener listener) {
        // Identical to the ConfirmDialogListener overload of showConfirmDialog.
        ConfirmDialogUtil.showConfirmDialog(activity, message, cancel, confirm, listener);
    }

    /** A titled list of the items; nothing when the activity is gone. */
    public static void showListDialog(Activity activity, String title, List<String> items,
                                      ListDialog.ItemClickListener listener) {
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        new ListDialog(activity, title, items, listener).show();
    }

    /** A message with a cancel and a confirm button going to the listener. */
    public static void showConfirmDialog(Activity activity, String message, String cancel, String confirm,
                                         ConfirmDialog.ConfirmDialogListener listener) {
        // Because the last of the six arguments is a ConfirmDialog.ConfirmDialogListener, Java
        // resolves this call to the Context overload below rather than the CommonDialog one. The
        // title passed is null.
        showConfirmDialog(activity, null, message, cancel, confirm, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message, String cancel,
                                         String confirm, ConfirmDialog.ConfirmDialogListener listener) {
        // isActivityAlive receives a Context here, and nothing is shown when it reports false.
        // ConfirmDialog.create builds the dialog before show() is called.
        if (!ClickUtils.isActivityAlive(context)) {
            return;
        }
        ConfirmDialog.create(context, title, message, cancel, confirm, listener).show();
    }
}
