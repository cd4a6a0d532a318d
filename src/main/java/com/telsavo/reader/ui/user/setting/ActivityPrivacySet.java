/*
 * Shows two privacy switches and saves each change. switchState is sent to the server through
 * AccountApi.updateActivitySwitch. secondSwitch goes through SwitchController when
 * AppSettings.isPrivacySyncEnabled() is true, and otherwise is stored locally with
 * AppSettings.setPrivacyState. A click that passes the checks posts a message (100 or 101) to a
 * SafeHandler with a 500 ms delay, and handleMessage then runs the matching save. Each onResume
 * calls refreshState, and SwitchController reports back through uploadSwitch and onSwitchResult.
 */
package com.telsavo.reader.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityPrivacySetBinding;
import com.telsavo.reader.ui.base.BaseActivity;

import app.reader.core.account.AppUser;
import app.common.reader.event.PrivacyChangedEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.switches.SwitchController;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.TaskScheduler;
import app.util4.SafeHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置隐私权限
 */
public class ActivityPrivacySet extends BaseActivity implements View.OnClickListener, SwitchController.SwitchCallback {

    /**
     * The binding is set in onCreate before any method here reads the switches.
     */
    public ActivityPrivacySetBinding binding;
    public final SwitchController presenter = new SwitchController();
    public SafeHandler handler;

    public String privacyTitle;

    /**
     * 隐私权限设置
     *
     * @param context    上下文
     * @param titleName 标题
     */
    public static void startActivity(Context context, String titleName) {
        Intent intent = new Intent(context, ActivityPrivacySet.class);
        intent.putExtra("privacy_set_title", titleName);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    /**
     * 设置信息上传隐私
     *
     * @param enable 状态
     */
    @Override
    public void uploadSwitch(boolean enable, boolean blacklist) {
        applyPrivacyResult(enable, blacklist);
        postEvent();
    }

    /**
     * 加载隐私权限
     */
    @Override
    public void onSwitchResult(boolean block, int type, boolean blacklist) {
        applyPrivacyResult(block, blacklist);
        // The first switch is checked only when type is 1. On the local path refreshState passes
        // 0, so it is then always shown unchecked.
        binding.switchState.setChecked(type == 1);
    }

    /**
     * 失败时显示错误页，否则显示内容并更新开关
     */
    public final void applyPrivacyResult(boolean enable, boolean blacklist) {
        // A blacklist result replaces the content with the error page and leaves both switches
        // untouched.
        if (blacklist) {
            showErrorView();
            return;
        }
        hideLayoutLoading();
        binding.secondSwitch.setChecked(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacySetBinding.inflate(LayoutInflater.from(this));
        setContentLayoutWithView(binding.getRoot(),  9, false);
        readIntentTitle();
        setupToolbar();
        bindSwitchListeners();
        // The handler is created last. scheduleMessage silently does nothing while it is null.
        createHandler();
    }

    private void handleMessage(Message msg) {
        try {
            final int wWhat = msg.what;
            if (wWhat == 100) {
                saveTrackingState();
            } else if (wWhat == 101) {
                saveSetting();
            }
            // This pairs with showLoading in scheduleMessage, so the spinner shown at click time
            // is cleared once the save has been dispatched.
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveTrackingState() {
        // When no network is available the save is skipped without notice. The checked state is
        // sent as 1 for on and 0 for off.
        if (NetworkUtils.isAvailable(context)) {
            AccountApi.updateActivitySwitch(binding.switchState.isChecked() ? 1 : 0);
        }
    }

    public final void saveSetting() {
        // SwitchController receives this screen as its callback, so a completed update comes back
        // through uploadSwitch.
        presenter.updateSwitch(binding.secondSwitch.isChecked(), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: { // 返回
                finish();
                break;
            }
            case R.id.tv_refresh: { // 刷新
                if (ActivityUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                refreshState();
                break;
            }
            case R.id.switch_state: {
                if (ActivityUtils.isFastClick()) {
                    // A switch has already toggled itself by the time its click listener runs.
                    // Each rejected click therefore flips the switch back to undo the user's tap.
                    binding.switchState.setChecked(!binding.switchState.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!NetworkUtils.isAvailable(context)) {
                    // 无网络
                    showToast("请检查网络连接！");
                    binding.switchState.setChecked(!binding.switchState.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AppUser.getInstance().isLoggedIn()) {
                    // 未登录
                    binding.switchState.setChecked(!binding.switchState.isChecked());
                    toLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                scheduleMessage(100);
                break;
            }
            case R.id.switch_state_s: {
                if (ActivityUtils.isFastClick()) {
                    binding.secondSwitch.setChecked(!binding.secondSwitch.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!NetworkUtils.isAvailable(context)) {
                    showToast("请检查网络连接！");
                    binding.secondSwitch.setChecked(!binding.secondSwitch.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // With sync enabled, the change is sent to the server after the delay. Otherwise
                // it is saved at once as local state 1 for checked and 2 for unchecked.
                if (AppSettings.isPrivacySyncEnabled()) {
                    scheduleMessage(101);
                    break;
                }
                int state;
                if (binding.secondSwitch.isChecked()) {
                    state = 1;
                } else {
                    state = 2;
                }
                AppSettings.setPrivacyState(state);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 延迟发送消息
     *
     * @param wMessage 消息类型
     */
    public final void scheduleMessage(int wMessage) {
        if (handler == null) {
            return;
        }
        showLoading();
        Message msg = handler.obtainMessage();
        msg.what = wMessage;
        // Removing a pending message with the same code debounces rapid toggles. For example,
        // three taps within 500 ms leave one save, which reads the switch's final state when it
        // runs.
        if (handler.hasMessages(wMessage)) {
            handler.removeMessages(wMessage);
        }
        handler.sendMessageDelayed(msg, 500);
    }

    public final void createHandler() {
        handler = new SafeHandler(this, true, msg -> handleMessage(msg));
    }

    /**
     * 设置开关点击监听
     */
    public final void bindSwitchListeners() {
        binding.switchState.setOnClickListener(this);
        binding.secondSwitch.setOnClickListener(this);
    }

    /**
     * 设置标题栏
     */
    public final void setupToolbar() {
        setRightButton(privacyTitle, R.drawable.icon_back, "");

        setTitleBarBackground(ContextCompat.getColor(this,  R.color.bg_default));
        // The container in the binding's layout is shown only in sync mode.
        binding.layout.setVisibility(AppSettings.isPrivacySyncEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * 读取Intent信息
     */
    public final void readIntentTitle() {
        privacyTitle = getIntent().getStringExtra("privacy_set_title");
    }

    /**
     * 刷新状态
     */
    public final void refreshState() {
        // This runs on every onResume, so the switches reload each time the screen comes back into
        // view.
        showLoadingView();
        if (AppSettings.isPrivacySyncEnabled()) {
            presenter.querySwitch(this);
        } else {
            int status = AppSettings.getPrivacyState();
            // A local state of 0 (never set) is treated as enabled and saved as 1. For example, 0
            // gives onSwitchResult(true, 0, false), which checks secondSwitch and unchecks
            // switchState. State 2 leaves secondSwitch unchecked.
            if (status == 0) {
                AppSettings.setPrivacyState(1);
            }
            onSwitchResult(status == 0 || status == 1, 0, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    public final void postEvent() {
        // Other subscribers hear about the change only after an update through the controller
        // (uploadSwitch). A local-only change in onClick posts no event.
        EventBus.getDefault().post(new PrivacyChangedEvent());
    }
}
