/*
 * Shows the signed-in user's nickname, phone binding and password entry, and sends each row tap to
 * the matching screen. The data always comes from AppUser's cached UserInfo: it is drawn once in
 * onCreate and redrawn for each TitleEvent, while onRestart asks AccountRefresher to refresh when
 * the user returns. Restricted accounts get an explanation dialog instead of the web card or phone
 * screens. The password row is shown only for one login type, and changing the password is blocked
 * while biometric or gesture locks are on.
 */
package com.telsavo.reader.ui.user.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.user.AlterPasswordActivity;
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity;
import com.telsavo.reader.ui.common.BindThirdAccountActivity;

import common.kit.app.image.ImageCacheManager;
import analytics.events.UrlConfig;
import app.event.TitleEvent;
import app.event.CustomToastEvent;
import core.module.app.manager.SecuritySettingManager;
import core.module.app.model.SecuritySetting;
import app.common.reader.ui.account.verify.helper.VerifyManager;
import app.reader.core.account.AppUser;
import com.telsavo.reader.user.UserInfo;
import com.telsavo.reader.account.AccountRefresher;
import app.util4.AppSettings;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.utils.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号安全设置
 */

public class ActivityAccountSet extends BaseActivity implements View.OnClickListener {

    /**
     * Views looked up once in initViews; showUserInfo returns early while any display field it
     * uses is still null.
     */
    private RelativeLayout passwordLayout;
    private RelativeLayout webLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout thirdPartyLayout;
    private TextView nameText;
    private TextView bindStatusText;
    private TextView phoneText;
    private View unbindDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_account_set, 9);

        setRightButton("账号安全设置", R.drawable.title_btn_back, "");
        initViews();
        bindListeners();
        // Renders from the cached user info at once. TitleEvent redraws later.
        refreshAccount();
    }

    private void refreshAccount() {
        showUserInfo(AppUser.getInstance().getUserInfo());
    }

    private void bindListeners() {
        passwordLayout.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        thirdPartyLayout.setOnClickListener(this);
    }

    private void initViews() {
        nameText = findViewById(R.id.tv_account_set_nickname);
        bindStatusText = findViewById(R.id.tv_account_set_mobile_bind);
        phoneText = findViewById(R.id.tv_account_set_mobile_number);
        unbindDivider = findViewById(R.id.v_account_set_none_bind_divider);
        passwordLayout = findViewById(R.id.rl_account_set_password_item);
        mobileLayout = findViewById(R.id.rl_account_set_mobile_item);
        thirdPartyLayout = findViewById(R.id.rl_account_set_third_party_item);
        webLayout = findViewById(R.id.rl_account_set_card_web);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.rl_account_set_password_item:
                showPasswordEntry();
                break;
            case R.id.rl_account_set_card_web:
                // Restricted users see a dialog with the forbidden-web text instead of the account
                // card page.
                if (AppUser.getInstance().getUserInfo().isRestricted()) {
                    ConfirmDialogUtil.showConfirmDialog(this, this.getString(R.string.verify_forbidden_web_detail),
                            this.getString(R.string.account_info), this.getString(R.string.know), Dialog::dismiss);
                } else {
                    ActivityCommonWebView.startWithUrl(this, UrlConfig.ACCOUNT_CARD_URL);
                }
                break;
            case R.id.rl_account_set_mobile_item:
                // Only an unrestricted user whose mobile is exactly the empty string goes to
                // verification here. A null mobile falls through to the checks below and, if the
                // user is unrestricted, opens the bind-phone screen.
                if (!AppUser.getInstance().getUserInfo().isRestricted() && AppUser.getInstance().getUserInfo().getMobile() != null && "".equals(AppUser.getInstance().getUserInfo().getMobile())) {
                    VerifyManager.getInstance().startVerify(this, 1, false, null, null,
                            null, true);
                    break;
                }
                // Restricted users get a dialog; everyone else, whether the mobile is null or
                // non-empty, opens BindMobileNumbersActivity.
                if (AppUser.getInstance().getUserInfo().isRestricted()) {
                    ConfirmDialogUtil.showConfirmDialog(this, this.getString(R.string.verify_forbidden_detail), this.getString(R.string.account_info), this.getString(R.string.know), Dialog::dismiss);
                } else {
                    BindMobileNumbersActivity.startActivity(this, true);
                }
                break;
            case R.id.rl_account_set_third_party_item:
                Intent intent = new Intent(this, BindThirdAccountActivity.class);
                startActivity(intent);
                break;
			default:
				break;
        }
        // Runs after every branch, including back, so each tap is reported to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The checks run in order: biometric login blocks a password change first, then the gesture
     * lock. Only with both off does the password edit type choose the web page (type 1) or the
     * native AlterPasswordActivity (any other value).
     */
    private void showPasswordEntry() {
        SecuritySetting userG = SecuritySettingManager.getInstance().getSettings();
        // A null security setting counts as biometric off.
        if (userG != null && userG.isBiometricEnabled()) {
            ConfirmDialogUtil.showTipDialog(this, getResources().getString(R.string.no_change_except_close_biological),
                    "确定");
        } else {
            if (ImageCacheManager.with(getApplicationContext())
                    .isGestureLockEnabled()) {
                ConfirmDialogUtil.showTipDialog(this, getResources().getString(R.string.disable_gesture_to_alter),
                        "确定");
            } else {
                if (AppSettings.getPasswordEditType() == 1){
                    ActivityCommonWebView.startWithUrl(this, UrlConfig.CHANGE_PASSWORD_URL);
                }else {
                    Intent intent = new Intent(this, AlterPasswordActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(TitleEvent refreshBalanceEvent) {
        showUserInfo(AppUser.getInstance().getUserInfo());
    }

    @Override
    protected void onRestart() {
        // Asks AccountRefresher to refresh before the base class restarts; this method itself
        // redraws nothing.
        AccountRefresher.refresh();
        super.onRestart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent toastEvent){
        // Only events tagged subscriber_account_set are shown, so toasts meant for other screens
        // are ignored.
        if("subscriber_account_set".equals(toastEvent.getSubscriber()))
            ToastUtil.show(getSupportFragmentManager(),toastEvent.getMsg(),toastEvent.getIcon());
    }

    /**
     * Null user info or views that are not yet bound leave the screen as it was. Otherwise it sets
     * the nickname (empty when null), the phone state and the password row.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (nameText == null || bindStatusText == null || phoneText == null || unbindDivider == null || passwordLayout == null) {
            return;
        }
        String nickName = userInfo.getNickName();
        nameText.setText(nickName == null ? "" : nickName);
        showMobileState(userInfo);
        // The password row appears only when the login type is 2 and is removed from layout for
        // any other value.
        if (AppSettings.getLoginType() == 2) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A non-empty mobile shows the change-binding text and the number and hides the divider. A
     * null or empty one shows the bind prompt and the not-bound label and shows the divider. The
     * text colour is set in both cases.
     */
    private void showMobileState(UserInfo userInfo) {
        String mobile = userInfo.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            bindStatusText.setText("修改绑定手机号");
            phoneText.setText(mobile);
            unbindDivider.setVisibility(View.GONE);
        } else {
            bindStatusText.setText("绑定手机号");
            phoneText.setText("未绑定");
            unbindDivider.setVisibility(View.VISIBLE);
        }
        phoneText.setTextColor(ContextCompat.getColor(this, R.color.account_set_phone_text));
    }
}
