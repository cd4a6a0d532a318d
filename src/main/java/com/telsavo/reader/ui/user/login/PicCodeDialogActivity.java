/*
 * Shows an image captcha for captchaKey, takes the typed code and submits it through
 * CaptchaController. key_action chooses the submit call: 1 for mobile, 2 for retry, 3 for username
 * and password. The outcome goes back to the starting activity: RESULT_OK with an account bean and
 * callBackType after an account check, a bare RESULT_OK after a code check, RESULT_CANCELED on
 * cancel, and RESULT_FIRST_USER with msg and code on a final failure. onCreate runs initView,
 * initListeners and initData in that order, because each step uses views or fields that the one
 * before it sets. Back and outside touches cannot close the dialog.
 */
package com.telsavo.reader.ui.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseDialogActivity;

import app.reader.core.net.api.AccountApi;
import lib.app.core.ui.user.auth.helper.CaptchaController;
import lib.app.core.ui.user.auth.helper.DialogHelper;
import app.util4.ImageLoader;

public class PicCodeDialogActivity extends BaseDialogActivity implements CaptchaController.CaptchaResultListener, CaptchaController.CaptchaSendListener {

    /**
     * Required: initData finishes the page when it is empty. It is sent in every image URL and
     * every submit.
     */
    public String captchaKey;

    /**
     * 1, 2 or 3 picks the submit call. initData defaults it to 1 when the extra is absent.
     */
    public int action = 0;

    /**
     * Used by actions 1 and 2.
     */
    public String mobile;

    /**
     * userName and password are used only by action 3. Both launchers here fill them with empty
     * strings.
     */
    public String userName;

    public String password;

    public EditText codeInput;

    public ImageView codeImage;

    /**
     * Shown on submit and hidden again by each failure or success callback.
     */
    public View loadingView;

    public CaptchaController captchaController;

    private void showInputKeyboard() {
        EditText editText = this.codeInput;
        if (editText != null) {
            showKeyBoard(editText);
        }
    }

    /**
     * Starts action 2. The result arrives in the caller's onActivityResult under requestCode.
     */
    public static void launchForRetry(Activity activity, String mobile, String captchaKey, int requestCode) {
        Intent intent = new Intent(activity, PicCodeDialogActivity.class);
        intent.putExtra("key_captkey", captchaKey);
        intent.putExtra("key_action", 2);
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_username", "");
        intent.putExtra("key_password", "");
        activity.startActivityForResult(intent, requestCode);
    }

    public final void initView() {
        // With outside touches disabled, like Back in onKeyDown, every exit goes through a
        // result-setting path or initData's finish.
        setFinishOnTouchOutside(false);
        setContentView(2131493101);
        this.codeInput = (EditText) findViewById(2131296954);
        this.codeImage = (ImageView) findViewById(2131296956);
        View findViewById = findViewById(2131297913);
        this.loadingView = findViewById;
        DialogHelper.attachLoading(this, findViewById);
        this.captchaController = new CaptchaController(this);
        // The keyboard opens on codeInput only after the controller reports that it is ready.
        this.captchaController.setOnReadyListener(() -> showInputKeyboard());
        View viewById = findViewById(2131296953);
        View viewById2 = findViewById(2131298280);
        matchSizeAndShow(viewById, viewById2);
    }

    public final void refreshCaptcha() {
        if (this.codeImage == null) {
            return;
        }
        // The current time as t makes each refresh request a distinct URL.
        String url = AccountApi.buildUrl("https://passport.books.example/passimg") + "?captkey=" + this.captchaKey + "&t=" + System.currentTimeMillis();
        ImageLoader.getInstance().loadImage(this, this.codeImage, url, 2131231342, 3);
    }

    @Override
    public void onSendFailed() {
        View view = this.loadingView;
        if (view != null && view.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        // The page stays open after this toast, so the user can submit again.
        showToast("验证码发送失败");
    }

    public final void cancelVerify() {
        setResult(RESULT_CANCELED);
        hideKeyBoard(this.codeInput);
        finish();
    }

    @Override
    public void onAccountVerified(int what, ZHResponse<ResultAccountBean> response) {
        View view = this.loadingView;
        if (view != null && view.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        hideKeyBoard(this.codeInput);
        Intent intent = new Intent();
        // Returns the account bean and uses what as callBackType. onCodeVerified returns RESULT_OK
        // with no data, so callers tell the two apart by the extras.
        intent.putExtra("resultAccountBean", response.getResult());
        intent.putExtra("callBackType", what);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCodeVerified() {
        View view = this.loadingView;
        if (view != null && view.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        hideKeyBoard(this.codeInput);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNetworkResult(String code) {
    }

    @Override
    public void onTokenReceived(String s) {
    }

    @Override
    public void onVerifyFailed(int what, int code, String msg) {
        // Only what == 2 gets more than hiding the loading view. Codes 2300 to 2302 keep the
        // dialog open with a toast, a new image and empty input. Any other code ends the dialog.
        View view = this.loadingView;
        if (view != null && view.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        if (what == 2) {
            if (code == 2300 || code == 2301 || code == 2302) {
                showToast(msg);
                refreshCaptcha();
                EditText editText = this.codeInput;
                if (editText != null) {
                    editText.setText("");
                    return;
                }
                return;
            }
            hideKeyBoard(this.codeInput);
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("code", code);
            // RESULT_FIRST_USER tells the caller the check failed for good and
            // passes msg and code back.
            setResult(RESULT_FIRST_USER, intent);
            finish();
        }
    }

    @Override
    public void onCaptchaError(int what, String msg) {
        View view = this.loadingView;
        if (view != null && view.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        showToast(msg);
        refreshCaptcha();
        EditText editText = this.codeInput;
        if (editText != null) {
            editText.setText("");
        }
    }

    public final void submitCaptcha() {
        // Whitespace is trimmed, so blank input only shows a toast. Nothing is sent without a
        // controller or when checkNoNetwork returns true. Loading becomes visible before the
        // submit call.
        EditText editText = this.codeInput;
        String code = editText != null ? editText.getText().toString().trim() : "";
        if (TextUtils.isEmpty(code)) {
            showToast("请输入图片验证码");
        } else if (this.captchaController != null && !checkNoNetwork()) {
            View view = this.loadingView;
            if (view != null && view.getVisibility() != View.VISIBLE) {
                this.loadingView.setVisibility(View.VISIBLE);
            }
            int action = this.action;
            if (action == 1) {
                this.captchaController.submitForMobile(this.mobile, this.captchaKey, code, this);
            } else if (action == 3) {
                this.captchaController.submitForPassword(this.userName, this.password, this.captchaKey, code, this);
            } else if (action == 2) {
                this.captchaController.submitForRetry(this.mobile, this.captchaKey, code, this);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One id cancels, one submits, and the captcha image's id reloads the image. Click
        // tracking runs for every click.
        int id = view.getId();
        if (id != 2131296592) {
            if (id != 2131296603) {
                if (id == 2131296956) {
                    refreshCaptcha();
                }
            } else {
                submitCaptcha();
            }
        } else {
            cancelVerify();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is null only if initView never reached it.
        CaptchaController captchaController = this.captchaController;
        if (captchaController != null) {
            captchaController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed so Back cannot close the dialog without a
        // result.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void initData() {
        // A missing or empty captchaKey finishes without setResult, so the caller gets the default
        // RESULT_CANCELED.
        this.captchaKey = getIntent().getStringExtra("key_captkey");
        this.action = getIntent().getIntExtra("key_action", 1);
        this.mobile = getIntent().getStringExtra("key_mobile");
        this.userName = getIntent().getStringExtra("key_username");
        this.password = getIntent().getStringExtra("key_password");
        if (TextUtils.isEmpty(this.captchaKey)) {
            finish();
            return;
        }
        refreshCaptcha();
    }

    public final void initListeners() {
        // codeImage comes from initView, so this must run after it.
        this.codeImage.setOnClickListener(this);
        findViewById(2131296592).setOnClickListener(this);
        findViewById(2131296603).setOnClickListener(this);
    }

    /**
     * Starts action 1 and delivers the result under requestCode.
     */
    public static void launchForMobile(Activity activity, String mobile, String captchaKey, int requestCode) {
        Intent intent = new Intent(activity, PicCodeDialogActivity.class);
        intent.putExtra("key_captkey", captchaKey);
        intent.putExtra("key_action", 1);
        intent.putExtra("key_mobile", mobile);
        intent.putExtra("key_username", "");
        intent.putExtra("key_password", "");
        activity.startActivityForResult(intent, requestCode);
    }
}
