/*
 * Shows the new-user privilege dialog: confirming with a network connection runs PrivilegeHelper's
 * logoutCleanup and logs a login click, while cancelling only dismisses.
 */
package com.telsavo.reader.ui.shelf.privilege;

import android.content.DialogInterface;

import com.telsavo.reader.R;

import app.privilege.dialog.PrivilegeHelper;
import app.util5.NetworkUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;

/**
 * 新人特权
 */
public class NewerPrivilegeDialogFragment extends BasePrivilegeDialogFragment implements DialogInterface.OnKeyListener {

    public static NewerPrivilegeDialogFragment newInstance() {
        return new NewerPrivilegeDialogFragment();
    }

    @Override
    public void onConfirmClick() {
        // When offline, only a toast appears; the base class has already dismissed the dialog, so
        // nothing is retried.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showShortWithAppContext(getContext().getResources().getString(R.string.no_network_prompt));
            return;
        }
        PrivilegeHelper.getInstance().logoutCleanup(getContext());
        EventTracker.trackClickEvent(context, "login", "newUserGiftPageAllFree", "button");
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onStart() {
        // Runs on each start, so the login prompt is cleared and a page view is logged every time
        // the dialog becomes visible.
        super.onStart();
        PrivilegeHelper.clearLoginPrompt();
        EventTracker.trackPageViewSimple(getContext(), "newUserGiftPageAllFree", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_newer_privilege_fragment;
    }
}
