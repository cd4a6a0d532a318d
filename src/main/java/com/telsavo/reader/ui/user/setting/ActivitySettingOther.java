/*
 * Shows three toggles saved through AppSettings: the first two write their value straight through,
 * while the third, download over cellular data, asks for confirmation before turning on. Listeners
 * are bound before loadSwitchStates, so setting a stored value that differs from the layout's
 * default fires the matching listener once; for the third switch handleDownloadSwitch then returns
 * early because the value already matches storage.
 */
package com.telsavo.reader.ui.user.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivitySettingOtherBinding;
import com.telsavo.reader.ui.base.BaseActivity;

import app.util4.AppSettings;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.view.dialog.DialogClickListener;

public class ActivitySettingOther extends BaseActivity {

    public ActivitySettingOtherBinding binding;
    /**
     * Confirm stores true; cancel stores false and unchecks the switch, which re-enters
     * handleDownloadSwitch with false, matching storage, so no second dialog appears.
     */
    public DialogClickListener cellularDialogListener = new DialogClickListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            AppSettings.setCellularDownload(true);
        }

        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            AppSettings.setCellularDownload(false);
            binding.thirdSwitch.setChecked(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingOtherBinding.inflate(LayoutInflater.from(this));
        setContentLayoutWithView(binding.getRoot(), 9, false);
        setLeftButton("其他设置", R.drawable.img_back_dark, Color.WHITE);
        bindSwitchListeners();
        loadSwitchStates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field once the activity is destroyed; the listener has no other cleanup.
        if (cellularDialogListener != null) {
            cellularDialogListener = null;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back_left:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void loadSwitchStates() {
        binding.firstSwitch.setChecked(AppSettings.isOptionEnabled());
        binding.secondSwitch.setChecked(AppSettings.isExtraOptionEnabled());
        binding.thirdSwitch.setChecked(AppSettings.isCellularDownload());
    }

    public final void bindSwitchListeners() {
        binding.firstSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    AppSettings.setOptionEnabled(isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
        binding.secondSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    AppSettings.setExtraOptionEnabled(isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
        binding.thirdSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onCellularSwitchChanged(buttonView, isChecked));
    }

    @SensorsDataInstrumented
    private void onCellularSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        handleDownloadSwitch(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public final void handleDownloadSwitch(boolean enabled) {
        // Comparing with the stored value stops programmatic setChecked calls, such as those in
        // loadSwitchStates or the cancel path, from showing the dialog again.
        boolean current = AppSettings.isCellularDownload();
        if (enabled == current) {
            return;
        }
        // Turning on stays pending until the dialog is confirmed; turning off is stored at once
        // without asking.
        if (enabled) {
            ConfirmDialogUtil.showTipDialog(this,
                    "开启后，本应用中下载允许使用移动网络，否则页面内下载允许有效",
                    "取消", "确定", cellularDialogListener);
        } else {
            AppSettings.setCellularDownload(false);
        }
    }
}
