/*
 * Lets the signed-in user link or unlink third-party accounts, with one button per service. Each
 * button's look and its click both follow the bind flags of the cached account, where 1 means
 * bound. Clicking an unbound button starts ThreePartyAuth with this activity as the AuthCallback,
 * and onAuthSuccess turns the result into a bind request. Clicking a bound button leads to an
 * unbind, but bindOrUnbind first requires a phone number in a usable state. Each request goes
 * through Downloader and bindCallback. A TitleEvent reloads accountInfo and restyles the buttons.
 */
package com.telsavo.reader.ui.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.account.AccountRefresher;
import account.Account;
import app.event.TitleEvent;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.user.PhoneCheckActivity;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.toast.ToastUtils;
import com.telsavo.reader.view.ConfirmDialog;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.user.login.helper.ThreePartyAuth;
import core.module.social.callback.AuthCallback;
import core.module.social.model.AuthResult;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定第三方账号
 */
public class BindThirdAccountActivity extends BaseActivity implements AuthCallback {

    private Button bindWxButton;
    private Button bindQqButton;
    private Button bindWeiboButton;

    /**
     * Snapshot of the cached account. onClick reads it to choose bind or unbind, and bindOrUnbind
     * reads it to check the phone state; it changes only in onCreate and onRefreshBalanceEvent.
     */
    private Account accountInfo;
    /**
     * Created on the first request and reused for every later one.
     */
    private Downloader downloader;
    /**
     * 1 for bind, 0 for unbind, -1 before any request. bindCallback reads it to pick its messages,
     * so bindOrUnbind sets it before sending.
     */
    private int bindAction = -1;

    /**
     * One handler serves every bind and unbind request.
     */
    private TextHttpResponseHandler bindCallback = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable e) {
            hideLoading();
            // Undoes the setButtonsClickable(false) from bindOrUnbind, so the user can retry.
            setButtonsClickable(true);
            ToastUtils.show(BindThirdAccountActivity.this, bindAction == 1 ? getString(R.string.bind_third_failed) : getString(R.string.unbind_third_failed));
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            hideLoading();
            // Buttons are re-enabled before parsing, so every branch below leaves them clickable.
            setButtonsClickable(true);
            try {
                if (TextUtils.isEmpty(responseString)) {
                    ToastUtils.show(BindThirdAccountActivity.this, bindAction == 1 ? getString(R.string.bind_third_failed) : getString(R.string.unbind_third_failed));
                } else {
                    // The anonymous TypeToken subclass keeps the generic type ZHResponse<Boolean>
                    // for the JSON parser.
                    ZHResponse<Boolean> responseModel = new ZHResponse<Boolean>().fromJson(responseString, new TypeToken<ZHResponse<Boolean>>() {
                    });
                    // Only code 200 counts as success; the Boolean payload is not read.
                    if (responseModel.getCode() == 200) {
                        ToastUtils.show(BindThirdAccountActivity.this, bindAction == 1 ? getString(R.string.bind_third_success) : getString(R.string.unbind_third_success));
                        // Asks for a fresh account; the buttons change only once
                        // onRefreshBalanceEvent runs.
                        AccountRefresher.refresh();
                    } else {
                        if (bindAction == 1) {
                            // A failed bind shows the server's message when it has one, so an
                            // empty message falls back to the default string; a failed unbind
                            // always shows the fixed string.
                            String defaultErrorTips = getString(R.string.bind_third_failed);
                            String alternativeErrorTips = responseModel.getMessage();
                            String errorTips = TextUtils.isEmpty(alternativeErrorTips) ? defaultErrorTips : alternativeErrorTips;
                            ToastUtils.show(BindThirdAccountActivity.this, errorTips);
                        } else {
                            ToastUtils.show(BindThirdAccountActivity.this, getString(R.string.unbind_third_failed));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(BindThirdAccountActivity.this, bindAction == 1 ? getString(R.string.bind_third_failed) : getString(R.string.unbind_third_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bind_third_account, 9);
        setLeftButton("绑定第三方账号", R.drawable.pic_back, -1);
        initViews();
        setListeners();
        // refreshBindState reads AccountManager itself, so it works before the accountInfo field
        // is set.
        refreshBindState();
        // accountInfo is assigned here and again on each refresh event. onClick ignores every
        // click while it is null.
        accountInfo = AccountManager.getInstance().getAccount();
    }

    private void initViews() {
        bindWxButton = (Button) findViewById(R.id.bind_wx_btn);
        bindQqButton = (Button) findViewById(R.id.bind_qq_btn);
        bindWeiboButton = (Button) findViewById(R.id.bind_weibo_btn);
    }

    private void setListeners() {
        bindWxButton.setOnClickListener(this);
        bindQqButton.setOnClickListener(this);
        bindWeiboButton.setOnClickListener(this);
    }

    private void refreshBindState() {
        // Without a valid account the buttons keep their layout defaults.
        if (AccountManager.getInstance().hasValidAccount()) {
            Account accountInfo = AccountManager.getInstance().getAccount();
            setButtonStyle(bindWxButton, accountInfo.getBindWechat() == 1);
            setButtonStyle(bindQqButton, accountInfo.getBindQq() == 1);
            setButtonStyle(bindWeiboButton, accountInfo.getBindWeibo() == 1);
        }
    }

    /**
     * A bound service gets the white background, red text and the unbind label; an unbound one
     * gets the red button, white text and the bind label. A null button is skipped.
     */
    private void setButtonStyle(final Button button, final boolean isBind) {
        if (button != null) {
            if (isBind) {
                button.setBackgroundResource(R.drawable.bg_white_match);
                button.setTextColor(ContextCompat.getColor(this, R.color.red1));
                button.setText(getString(R.string.bind_to_unbind));
            } else {
                button.setBackgroundResource(R.drawable.selector_red_corner_button);
                button.setTextColor(ContextCompat.getColor(this, R.color.white));
                button.setText(getString(R.string.bind_to_bind));
            }
        }
    }

    /**
     * Turned off while a request is in flight so a second click cannot start an overlapping
     * request and overwrite bindAction.
     */
    private void setButtonsClickable(boolean clickable) {
        if (bindWxButton != null) {
            bindWxButton.setClickable(clickable);
        }
        if (bindQqButton != null) {
            bindQqButton.setClickable(clickable);
        }
        if (bindWeiboButton != null) {
            bindWeiboButton.setClickable(clickable);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick(500) flags are dropped.
        if (ClickUtils.isFastClick(500)) {
            return;
        }
        if (accountInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bind_wx_btn:
                // Any flag value other than 1 counts as unbound and starts authorization.
                if (accountInfo.getBindWechat() != 1) {
                    ThreePartyAuth.prepareWxAuth("snsapi_userinfo", "telsavo_wx_login");
                    // The auth types passed to start are 1, 3 and 5. The server bind types sent
                    // later differ: 1 here, 3 for QQ, and 2 for the Weibo button.
                    ThreePartyAuth.start(this, 1, this);
                } else {
                    // Unbinding goes ahead only when checkNoNetwork() returns false. An unbind
                    // sends empty openId and token.
                    boolean showUnbindTips = checkNoNetwork();
                    if (!showUnbindTips) {
                        bindOrUnbind("", "", 1, 0);
                    }
                }
                break;
            case R.id.bind_qq_btn:
                if (accountInfo.getBindQq() != 1) {
                    ThreePartyAuth.prepareQqAuth("YOUR_QQ_APP_ID");
                    ThreePartyAuth.start(this, 3, this);
                } else {
                    boolean showUnbindTips = checkNoNetwork();
                    if (!showUnbindTips) {
                        bindOrUnbind("", "", 3, 0);
                    }
                }
                break;
            case R.id.bind_weibo_btn:
                if (accountInfo.getBindWeibo() != 1) {
                    ThreePartyAuth.prepareWeiboAuth("YOUR_WEIBO_APP_KEY", "http://www.weibo.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    ThreePartyAuth.start(this, 5, this);
                } else {
                    boolean showUnbindTips = checkNoNetwork();
                    if (!showUnbindTips) {
                        bindOrUnbind("", "", 2, 0);
                    }
                }
                break;
            // The title bar's left view closes the screen.
            case R.id.fib_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthSuccess(int type, AuthResult authResult) {
        String openId = "";
        String accessToken = "";
        int bindType = -1;
        if (type == 3) {
            bindType = 3;
            openId = authResult.getOpenId();
            accessToken = authResult.getAccessToken();
        } else if (type == 5) {
            bindType = 2;
            // Weibo gives the uid in place of an open id.
            openId = authResult.getUid();
            accessToken = authResult.getAccessToken();
        }
        // A missing id or token drops the result without any message.
        if (bindType != -1 && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            bindOrUnbind(openId, accessToken, bindType, 1);
        }
    }

    @Override
    public void onAuthError(int type, String errorMsg) {

    }

    @Override
    public void onAuthCancel(int type) {
        // Uses the application context for the toast.
        ToastUtils.show(context.getApplicationContext(), "取消授权");
    }

    @Override
    public void onAppNotInstalled(int type) {
        ToastUtils.show(context.getApplicationContext(), "未安装该应用");
    }

    public void onAuthStart(int type) {

    }

    /**
     * Sends a bind (action 1) or an unbind (action 0) of the given server type, unless an unbind
     * is blocked by the phone checks.
     */
    private void bindOrUnbind(String openId, String accessToken, int type, int action) {
        bindAction = action;
        // 解绑前先检查手机号的绑定和验证状态
        if (accountInfo != null && action == 0 && (TextUtils.isEmpty(accountInfo.getMobile()) || accountInfo.getBindStatus() == 1 || accountInfo.getBindStatus() == 0)) {
            if (TextUtils.isEmpty(accountInfo.getMobile())) {
                DialogUtils.showConfirmDialog(this, getString(R.string.bind_third_account_dialog_to_bind), getString(R.string.bind_third_account_dialog_btn_cancel), getString(R.string.bind_third_account_dialog_btn_bind_phone), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancelClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        // The confirm button opens a web page for binding a phone number.
                        ActivityCommonWebView.startWithUrl(BindThirdAccountActivity.this, "https://reader.example/app/v/bm/index");
                    }
                });
            } else if (accountInfo.getBindStatus() == 1 || accountInfo.getBindStatus() == 0) {
                DialogUtils.showConfirmDialog(this, getString(R.string.bind_third_account_dialog_to_check), getString(R.string.bind_third_account_dialog_btn_cancel), getString(R.string.bind_third_account_dialog_btn_check_phone), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancelClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        // The confirm button opens PhoneCheckActivity with needRefresh set to
                        // true.
                        Intent intent = new Intent(context, PhoneCheckActivity.class);
                        intent.putExtra("needRefresh", true);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // Shows loading and disables the buttons until bindCallback answers.
            showLoading();
            setButtonsClickable(false);
            if (downloader == null) {
                downloader = new Downloader(this);
            }
            downloader.bindThirdAccount(this, openId, accessToken, type, action, bindCallback);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the phone screens or from authorization requests a fresh account, so
        // the bind and phone state can change.
        AccountRefresher.refresh();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(TitleEvent event) {
        // The field is reassigned as well as the buttons, because onClick and bindOrUnbind read
        // the field, not AccountManager.
        accountInfo = AccountManager.getInstance().getAccount();
        refreshBindState();
    }

}
