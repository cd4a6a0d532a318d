package com.telsavo.reader.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LoginCaptkey;
import com.telsavo.reader.net.bean.LoginResult;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.home.ActivityMain;

import org.greenrobot.eventbus.EventBus;

import app.event.FlagEvent;
import app.login.LoginHelper;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.toast.ToastUtils;
import app.util4.AppPrefs;

/**
 * 手机号+短信验证码 / 账号+密码 登录页，由 LoginHelper.buildLoginIntent 打开。
 * 验证码：先用手机号换 captkey（androidpreregcheck），再发短信；登录接口返回 token，
 * 用 token 取账户信息后交给 LoginHelper 保存。
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tabSms;
    private TextView tabPassword;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private View codeRow;
    private Button sendCodeButton;
    private Button loginButton;

    /** true：验证码登录；false：密码登录 */
    private boolean smsMode = true;
    /** 发送验证码前由服务器给出，登录时一并提交 */
    private String captkey = "";
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        tabSms = findViewById(R.id.user_login_tab_sms);
        tabPassword = findViewById(R.id.user_login_tab_password);
        accountInput = findViewById(R.id.user_login_account);
        codeInput = findViewById(R.id.user_login_code);
        passwordInput = findViewById(R.id.user_login_password);
        codeRow = findViewById(R.id.user_login_code_row);
        sendCodeButton = findViewById(R.id.user_login_send_code);
        loginButton = findViewById(R.id.user_login_submit);
        tabSms.setOnClickListener(this);
        tabPassword.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchMode(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_login_tab_sms) {
            switchMode(true);
        } else if (id == R.id.user_login_tab_password) {
            switchMode(false);
        } else if (id == R.id.user_login_send_code) {
            sendSmsCode();
        } else if (id == R.id.user_login_submit) {
            login();
        }
    }

    private void switchMode(boolean sms) {
        smsMode = sms;
        codeRow.setVisibility(sms ? View.VISIBLE : View.GONE);
        passwordInput.setVisibility(sms ? View.GONE : View.VISIBLE);
        accountInput.setHint(sms ? R.string.user_login_phone_hint : R.string.user_login_account_hint);
        tabSms.setSelected(sms);
        tabPassword.setSelected(!sms);
    }

    private String account() {
        return accountInput.getText().toString().trim();
    }

    private void sendSmsCode() {
        final String phone = account();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, getString(R.string.user_login_phone_hint));
            return;
        }
        sendCodeButton.setEnabled(false);
        ReaderApi.getLoginCaptcha(phone, new LegacyApiCallback<ZHResponse<LoginCaptkey>>() {
            @Override
            public void onSuccess(ZHResponse<LoginCaptkey> data) {
                if (isSuccess(data) && data.getResult() != null) {
                    captkey = data.getResult().getCaptkey();
                    requestSms(phone);
                } else {
                    onFailed(data);
                    sendCodeButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                onFailed(null);
                sendCodeButton.setEnabled(true);
            }
        });
    }

    private void requestSms(String phone) {
        ReaderApi.verifySmsCode(phone, captkey, "", new LegacyApiCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> data) {
                if (isSuccess(data)) {
                    ToastUtils.showShort(LoginActivity.this, TextUtils.isEmpty(data.getResult()) ? data.getMessage() : data.getResult());
                    startCountDown();
                } else {
                    onFailed(data);
                    sendCodeButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                onFailed(null);
                sendCodeButton.setEnabled(true);
            }
        });
    }

    private void startCountDown() {
        // 60 秒内不能再次获取验证码
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(String.format("%ss后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.user_login_send_code);
            }
        }.start();
    }

    private void login() {
        String name = account();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(this, getString(smsMode ? R.string.user_login_phone_hint : R.string.user_login_account_hint));
            return;
        }
        LegacyApiCallback<ZHResponse<LoginResult>> callback = new LegacyApiCallback<ZHResponse<LoginResult>>() {
            @Override
            public void onSuccess(ZHResponse<LoginResult> data) {
                if (isSuccess(data) && data.getResult() != null && !TextUtils.isEmpty(data.getResult().getToken())) {
                    fetchAccount(data.getResult().getToken());
                } else {
                    onFailed(data);
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                onFailed(null);
                loginButton.setEnabled(true);
            }
        };
        if (smsMode) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort(this, getString(R.string.user_login_code_hint));
                return;
            }
            loginButton.setEnabled(false);
            ReaderApi.loginByPhoneAccount(this, name, "", captkey, code, callback);
        } else {
            String pwd = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShort(this, getString(R.string.user_login_password_hint));
                return;
            }
            loginButton.setEnabled(false);
            ReaderApi.loginByAccount(this, name, pwd, captkey, callback);
        }
    }

    private void fetchAccount(String token) {
        ReaderApi.getAccountByToken(token, new LegacyApiCallback<ZHResponse<ResultAccountBean>>() {
            @Override
            public void onSuccess(ZHResponse<ResultAccountBean> data) {
                if (isSuccess(data) && data.getResult() != null) {
                    AppPrefs.setLoginType(2);
                    LoginHelper.getInstance().onLoginResponse(LoginActivity.this, data, () -> onLoggedIn());
                } else {
                    onFailed(data);
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                onFailed(null);
                loginButton.setEnabled(true);
            }
        });
    }

    private void onLoggedIn() {
        TeenagerManager.syncTeenagerState();
        ToastUtils.showShort(this, getString(R.string.login_success));
        EventBus.getDefault().post(new FlagEvent(true));
        if ("type_jump_main".equals(getIntent().getStringExtra("key_type"))) {
            startActivity(new Intent(this, ActivityMain.class));
        }
        finish();
    }

    private void onFailed(ZHResponse<?> data) {
        String message = data == null || TextUtils.isEmpty(data.getMessage())
                ? getString(R.string.activity_login_error) : data.getMessage();
        ToastUtils.showShort(this, message);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
