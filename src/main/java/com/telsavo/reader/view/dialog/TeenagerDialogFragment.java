/*
 * Shows a bottom dialog about teenager mode. Confirming or pressing back records the close time
 * and version with TeenagerManager, while the settings link opens TeenagerManager's settings
 * screen instead. onCreateView inflates the content, wires both buttons to onClick and resizes the
 * banner image once it has a width. onActivityCreated then positions the window at the bottom at
 * screen width and makes it cancelable. Every click dismisses the dialog before running its
 * action.
 */
package com.telsavo.reader.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;

import app.shelf.PopupVisibility;
import app.teenager.TeenagerManager;
import app.util4.DisplayUtils;

/**
 * While this dialog is resumed, PopupVisibility is marked suspended. The flag is cleared on every
 * dismissal.
 */
public class TeenagerDialogFragment  extends BaseDialogFragment implements
        DialogInterface.OnKeyListener {

    /**
     * Fragment tag passed to show by showDialog.
     */
    public static final String TAG = TeenagerDialogFragment.class.getSimpleName();

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Outside touches also end up here, since the dialog is made cancelable in
        // onActivityCreated.
        PopupVisibility.getInstance().setSuspended(false);
        super.onDismiss(dialog);
    }

    @Override
    @SuppressLint("PrivateResource")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a dialog or window there are no layout params to change, so all setup here is
        // skipped, including the key listener.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 设置窗口出入动画
        params.windowAnimations = R.style.style_batch_download_dialog_anim;
        params.gravity = Gravity.BOTTOM;//设置从哪个方向弹出
        // Width is the full screen width read through the application context, not MATCH_PARENT.
        params.width = DisplayUtils.getScreenWidth(TelsaVoApp.mApp);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        getDialog().getWindow().setAttributes(params);
        // 点击弹窗外部是否能取消
        getDialog().setCanceledOnTouchOutside(true);
        //点击返回键是否能取消
        getDialog().setCancelable(true);
        getDialog().setOnKeyListener(this);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Dismissed before the switch, so both actions, and any other clicked view, close the
        // dialog first.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.teenager_btn_confirm:
                confirmTeenagerMode();
                break;

            case R.id.teenager_tv_open_setting:
                //打开设置
                openTeenagerSettings();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = createContentView(2131493122, 0, container);
        bindButtons(contentView);
        //适配横幅的高度
        adjustBannerHeight(contentView);
        return contentView;
    }

    public final void bindButtons(View contentView) {
        contentView.findViewById(R.id.teenager_tv_open_setting).setOnClickListener(this);
        contentView.findViewById(R.id.teenager_btn_confirm).setOnClickListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            // Back counts as confirming: it records the same close time and version as the confirm
            // button.
            handleBackPress();
            return true;
        }

        return false;
    }

    public final void adjustBannerHeight(View view) {
        ImageView ivBanner = view.findViewById(R.id.teenager_iv_banner);
        // Posted so the height is computed after layout has given the image a width; height =
        // width × 471 / 915, truncated, so a width of 1080 gives 555.
        ivBanner.post(() -> {
            ViewGroup.LayoutParams lp = ivBanner.getLayoutParams();
            lp.height = (int) (ivBanner.getWidth() * 471f / 915f);
            ivBanner.setLayoutParams(lp);
        });
    }

    public final void confirmTeenagerMode() {
        // Both records are written on confirm and on back, but not when the settings link is used.
        TeenagerManager.recordCloseTime();
        TeenagerManager.recordCloseVersion();
    }

    public final void openTeenagerSettings() {
        dismissAllowingStateLoss();
        TeenagerManager.openSettings(getActivity());
    }

    public final void handleBackPress() {
        confirmTeenagerMode();
    }
    @Override
    public void onResume() {
        super.onResume();
        PopupVisibility.getInstance().setSuspended(true);
    }
}
