/*
 * Shows the common share sheet for a ready-made Bitmap, always in night mode and with
 * isShareEnabled returning false, and shares the image through an image share action rather than a
 * link. newInstanceWithFlags leaves the arguments Bundle empty and stores the bitmap, callback and
 * two flags directly on the fragment. The base class drives the hooks: createShareHandler wraps
 * this.bitmap, and onShareResult, onShareStart and onShareDismissed forward to the ShareCallback.
 * onActivityCreated stretches the window to full height, and onStart can clear the dim flag.
 */
package com.telsavo.reader.ui.friendscircle.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.ui.base.dialog.multiple.BaseShareDialogFragment;

import app.gift.ExchangeResultListener;
import analytics.events.EventTracker;
import app.share.ShareAction;
import app.share.ShareManager;
import app.share.listener.ShareActionListener;

public class CommentBitmapShareDialogFragment extends BaseShareDialogFragment {
    /**
     * Receives result, start and dismiss events; every place that calls it checks for null first,
     * so it may stay unset.
     */
    public ShareCallback listener;
    public Bitmap bitmap;
    /**
     * When true, onStart clears FLAG_DIM_BEHIND so the screen behind the sheet is not darkened.
     */
    public boolean removeDimOnStart;
    /**
     * Gates bindShareOptions; when false the share option row is left unbound.
     */
    public boolean showActions;

    /**
     * Factory with both flags false: the dim stays and the share options are not bound.
     */
    public static CommentBitmapShareDialogFragment newInstance(Bitmap bitmap, ShareCallback listener) {
        return newInstanceWithFlags(bitmap, listener, false, false);
    }

    public static CommentBitmapShareDialogFragment newInstanceWithFlags(Bitmap bitmap, ShareCallback listener, boolean removeDimOnStart, boolean showActions) {
        CommentBitmapShareDialogFragment fragment = new CommentBitmapShareDialogFragment();
        Bundle bundle = new Bundle();
        // The Bundle stays empty; the bitmap, listener and flags are held only in the fields set
        // below.
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        fragment.bitmap = bitmap;
        fragment.removeDimOnStart = removeDimOnStart;
        fragment.showActions = showActions;
        return fragment;
    }

    @Override
    public boolean isNightMode() {
        return true;
    }

    @Override
    public void readArguments() {
        super.readArguments();
    }

    @Override
    public void launchLogin(ExchangeResultListener mLoginDialogListener) {

    }

    @Override
    public String getShareTitle() {
        return "";
    }

    @Override
    public boolean isShareEnabled() {
        return false;
    }

    @Override
    public void onShareResult(int type, int result) {
        if (listener != null) {
            listener.onResult(type, result);
        }
    }

    @Override
    public void bindShareOptions(View view, boolean ishight) {
        // The incoming ishight value is ignored, and true is passed to the base binding.
        if (showActions) {
            super.bindShareOptions(view, true);
        }
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareAction(int type) {
        // Logs a platform click with fixed platform "1" and object type 8, whichever type was
        // tapped.
        EventTracker.trackSharePlatformClick(getActivity(), "", String.valueOf(1), 8);
    }

    @Override
    public void onShareStart() {
        // The start of a share is reported to the callback as onCancelled.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onShareDismissed() {
        // The base dismissal work runs before the callback receives onClosed.
        super.onShareDismissed();
        if (listener != null) {
            listener.onClosed();
        }
    }

    public void removeDimFlag() {
        Window dialogWindow = getDialogWindow();
        if (dialogWindow != null) {
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Returns null before the dialog exists, so every caller checks the result before using the
     * window.
     */
    public Window getDialogWindow() {
        Dialog dialog = getDialog();
        return dialog != null ? dialog.getWindow() : null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog has been created, so getDialogWindow can find a window whose height
        // is set to MATCH_PARENT.
        setFullHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (removeDimOnStart) {
            removeDimFlag();
        }
    }

    public void setFullHeight() {
        Window dialogWindow = getDialogWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lps = dialogWindow.getAttributes();
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lps);
        }
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    @Override
    public ShareAction createShareHandler(FragmentActivity activity,
                                   String title, String description,
                                   String imageUrl, String linkUrl,
                                   String extra, ShareActionListener listener) {
        // Only the activity, the title, the stored bitmap and the listener are passed on; the
        // description, URLs and extra are dropped.
        return new ShareManager.ImageShareAction(activity, title, this.bitmap, listener);
    }

    @Override
    public String getShareUrl() {
        return "";
    }

    @Override
    public String getShareImage() {
        return "";
    }

    @Override
    public String getShareDesc() {
        return "";
    }

    public interface ShareCallback {

        void onResult(int type, int result);

        void onCancelled();

        void onClosed();
    }
}
