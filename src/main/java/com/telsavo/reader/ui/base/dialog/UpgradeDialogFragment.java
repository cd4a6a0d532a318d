/*
 * Shows an upgrade prompt docked at the bottom of the screen at full width. newInstance puts the
 * title, detail, button text and force flag in the arguments Bundle and keeps the lifecycle
 * listener in a field. initDialog reads the Bundle back into fields, and onCreateView binds the
 * three texts and the confirm click. onActivityCreated applies the force flag and the window
 * layout. Cancel and dismiss events, and each confirm click, are forwarded to the listener.
 */
package com.telsavo.reader.ui.base.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.util4.ScreenUtils;
import app.shelf.dialog.DialogLifecycleListener;

public class UpgradeDialogFragment extends BaseDialogFragment {

    public String title;
    public String detail;
    public String buttonText;
    public TextView confirmButton;
    public DialogLifecycleListener listener;
    /**
     * Read from the arguments in initDialog; it decides whether a confirm click dismisses the
     * dialog and whether the dialog can be cancelled.
     */
    public boolean forceUpgrade;

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Without force mode the click dismisses the dialog. With it the dialog stays up and
        // becomes non-cancelable, so back presses and outside touches cannot close it either.
        // Either way the listener's onShow is then called with the dialog.
        if (!forceUpgrade) {
            dismiss();
        } else {
            // 如果是强制升级，弹框不可取消
            setCancelable(false);
        }
        DialogLifecycleListener lifecycleListener = listener;
        if (lifecycleListener != null) {
            lifecycleListener.onShow(getDialog());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static UpgradeDialogFragment newInstance(String title,
                                                    String detail,
                                                    String positiveText,
                                                    boolean forceUpgrade,
                                                    DialogLifecycleListener callback) {
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        // These keys must match initDialog exactly; a mismatched key reads back null or false.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("detail", detail);
        bundle.putString("positiveButton", positiveText);
        bundle.putBoolean("forceUpgrade", forceUpgrade);
        // The callback lives only in the field, not in the Bundle; only the four values above come
        // back through getArguments.
        fragment.setCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initDialog() {
        super.initDialog();
        Bundle data = getArguments();
        // With no arguments the fields stay null and false: the texts show empty, because
        // setText(null) shows an empty string, and the dialog is not forced.
        if (data == null) {
            return;
        }
        title = data.getString("title");
        detail = data.getString("detail");
        buttonText = data.getString("positiveButton");
        forceUpgrade = data.getBoolean("forceUpgrade");
    }

    public final void bindViews(View parent) {
        TextView titleView = parent.findViewById(R.id.tv_bottom_text);
        TextView detailView = parent.findViewById(R.id.tv_detail);
        TextView btnOk = parent.findViewById(R.id.mTvOk);
        titleView.setText(title);
        detailView.setText(detail);
        // confirmButton is stored here, and bindClickListeners reads it, so bindViews has to run
        // first.
        confirmButton = btnOk;
        btnOk.setText(buttonText);
    }

    public final void bindClickListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public void setCallback(DialogLifecycleListener callback) {
        this.listener = callback;
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After BaseDialogFragment.onCreate, which turns cancelable back on.
        if (forceUpgrade) {
            setCancelable(false);
        }
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Bottom gravity with full screen width makes the dialog span the bottom edge;
        // windowAnimations applies the dialog_animation style to its enter and exit.
        WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
        attrs.windowAnimations = R.style.dialog_animation;
        attrs.gravity = Gravity.BOTTOM;
        attrs.width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp);
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = createView(getLayoutId(), 0, container);
        bindViews(dialogView);
        bindClickListeners();
        return dialogView;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancel on a dialog is followed by its dismiss, so one close by back or outside touch
        // can reach the listener as onCancel and then onDismiss.
        super.onCancel(dialog);
        DialogLifecycleListener lifecycleListener = listener;
        if (lifecycleListener == null) {
            return;
        }
        lifecycleListener.onCancel(getDialog());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogLifecycleListener lifecycleListener = listener;
        if (lifecycleListener == null) {
            return;
        }
        lifecycleListener.onDismiss(getDialog());
    }

    /**
     * final, so subclasses cannot change the layout used by onCreateView.
     */
    public final int getLayoutId() {
        return R.layout.bottom_dialog_theme_layout;
    }

}
