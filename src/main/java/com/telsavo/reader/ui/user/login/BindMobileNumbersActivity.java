/*
 * Binds a phone number to the current account using an SMS code. The phone and code fields share
 * one TextWatcher that clears the error line, toggles the clear button and lets PhoneLoginHelper
 * set the submit button's state. Requesting a code is a two-step flow: getUserRank with
 * SmsCodeCallback runs first, and for a -5 result it asks the user to confirm before sendSmsCode
 * asks for the real code. Both paths end in handleBindResponse, which starts the countdown and
 * moves focus to the code field. Submitting checks the agreement, then restricted accounts, then
 * the phone, before calling bindMobile. BindMobileCallback then finishes the screen, opens
 * RepBindMobileActivity, or shows a dialog or the error line.
 */
package com.telsavo.reader.ui.user.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.BindMobileBean;
import com.telsavo.reader.net.bean.BindMobileSmsCodeBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.view.FilterImageButton;

import account.AccountHelper;
import account.AccountManager;
import app.constant.ApiUrls;
import lib.app.core.event.BindSuccessEvent;
import app.event.CustomToastEvent;
import app.event.FlagEvent;
import app.event.ReadProgressEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.login.intercept.CodeInterceptor;
import app.login.FavLoadingHelper;
import app.login.PhoneLoginHelper;
import app.util4.ActivityNavigator2;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.LoginProtocolHelper;
import app.util4.StringUtils;
import app.toast.ToastUtils;
import analytics.events.EventTracker;
import app.shelf.dialog.DialogStateListener;
import app.shelf.dialog.LoginTipDialog;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindMobileNumbersActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public TextView errorView;
    public Button submitButton;
    public EditText phoneEditText;
    public EditText codeEditText;
    public TextView sendCodeView;
    public FilterImageButton clearButton;
    public PhoneLoginHelper presenter;
    /**
     * Read from the "invokedWithTask" extra and forwarded as an argument to bindMobile.
     */
    public boolean invokedWithTask;
    public CheckBox agreementCheckBox;

    /**
     * Delegates to the int overload with forumType 0, so no "invokedWithTask" extra is set and
     * readIntentExtras falls back to false.
     */
    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, boolean fromTask) {
        Context safeContext = context;
        // The fallback chain runs only for a null context: first ClickUtils.getContext, then the
        // application object. If both are null, nothing is started. An exception from the lookup
        // is printed and ignored.
        if (safeContext == null) {
            try {
                safeContext = ClickUtils.getContext(context);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (safeContext == null) {
                safeContext = TelsaVoApp.mApp;
            }
            if (safeContext == null) {
                return;
            }
        }

        Intent intent = new Intent(safeContext, BindMobileNumbersActivity.class);
        intent.putExtra("invokedWithTask", fromTask);
        ActivityNavigator2.INSTANCE.startActivity(safeContext, intent);
    }

    /**
     * Uses the same context fallback as the boolean overload, but puts a "forumType" extra
     * instead.
     */
    public static void startActivity(Context context, int forumType) {
        Context safeContext = context;
        if (safeContext == null) {
            try {
                safeContext = ClickUtils.getContext(context);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (safeContext == null) {
                safeContext = TelsaVoApp.mApp;
            }
            if (safeContext == null) {
                return;
            }
        }

        Intent intent = new Intent(safeContext, BindMobileNumbersActivity.class);
        intent.putExtra("forumType", forumType);
        ActivityNavigator2.INSTANCE.startActivity(safeContext, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2131492908, 0x9, true);
        setRightButton("", 2131232135, "");
        initViews();
        readIntentExtras();
        // The helper is created after initViews, so the presenter branch in initViews is skipped
        // on first creation and the code field's focus is turned off here instead. The field
        // becomes focusable only after a code request succeeds in handleBindResponse.
        presenter = new PhoneLoginHelper(this);
        presenter.setFocusEnabled(codeEditText, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the watchers that initViews added to both fields, then releases the helper.
        if (phoneEditText != null) {
            phoneEditText.removeTextChangedListener(this);
        }
        if (codeEditText != null) {
            codeEditText.removeTextChangedListener(this);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to either field hides an error that is showing.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.INVISIBLE);
        }

        // The clear button shows only while the trimmed phone text is non-empty, so text made only
        // of spaces counts as empty.
        if (phoneEditText != null && clearButton != null) {
            String phone = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
        // Runs after every edit to either field, so the submit state always follows the current
        // input.
        updateSubmitState();
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyBoard(getWindow().getDecorView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivityEvent(BindSuccessEvent event) {
        finish();
    }

    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The ids match views found in initViews: the submit button, the clear button, the
        // send-code view and the agreement checkbox, plus two links that open the protocol and
        // privacy web pages.
        switch (v.getId()) {
            case 2131297044:
                finish();
                break;
            case 2131298131:
                submitBind();
                break;
            case 2131298139:
                if (presenter != null) {
                    presenter.clearInput(phoneEditText, clearButton);
                }
                break;
            case 2131298140:
                // The send-code tap validates the phone first and passes the trimmed number on
                // only when it is valid.
                if (presenter != null && presenter.validatePhone(phoneEditText, errorView, false)) {
                    String phone = phoneEditText.getText().toString().trim();
                    requestSmsCode(phone);
                }
                break;
            case 2131298130:
                ActivityCommonWebView.startWithUrl(this, ApiUrls.newProtocolUrl);
                break;
            case 2131298128:
                ActivityCommonWebView.startWithUrl(this, ApiUrls.privacyPolicyUrl);
                break;
            case 2131296643:
                // Agreement state is kept in the selected flag, not the checked state;
                // isAgreementUnchecked reads the same flag.
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void initViews() {
        errorView = findViewById(2131298127);
        submitButton = findViewById(2131298131);
        phoneEditText = findViewById(2131298138);
        phoneEditText.requestFocus();
        codeEditText = findViewById(2131298141);
        sendCodeView = findViewById(2131298140);
        clearButton = findViewById(2131298139);
        phoneEditText.addTextChangedListener(this);
        codeEditText.addTextChangedListener(this);
        sendCodeView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // This is null when called from onCreate, because the helper is created afterwards.
        if (presenter != null) {
            boolean focusable = false;
            presenter.setFocusEnabled(codeEditText, focusable);
        }
        submitButton.setOnClickListener(this);
        findViewById(2131300238).setVisibility(View.INVISIBLE);
        findViewById(2131298130).setOnClickListener(this);
        findViewById(2131298128).setOnClickListener(this);
        agreementCheckBox = findViewById(2131296643);
        agreementCheckBox.setOnClickListener(this);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        intent.getIntExtra("forumType", 0);
        invokedWithTask = intent.getBooleanExtra("invokedWithTask", false);
    }

    public final boolean isAgreementUnchecked() {
        // Returns false when the checkbox is missing, so submission is not blocked in that case.
        return agreementCheckBox != null && !agreementCheckBox.isSelected();
    }

    /**
     * First step of a code request. An empty phone only shows a toast. Otherwise it shows loading,
     * hides the keyboard and calls getUserRank with a SmsCodeCallback that holds the activity
     * softly and decides whether to go on to sendSmsCode.
     */
    public final void requestSmsCode(String phone) {
        if (checkNoNetwork()) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongWithAppContext("请输入完整手机号");
            return;
        }
        showLoadingView();
        FavLoadingHelper.showFavLoading(this);
        hideKeyBoard(phoneEditText);
        ReaderApi.getUserRank(phone, new SmsCodeCallback(phone, new SoftReference<>(this)));
    }

    /**
     * Second step. It returns silently with no helper, no network or an empty phone. Results go
     * through handleBindResponse, and errors show a toast.
     */
    public final void sendSmsCode(String phone) {
        if (presenter == null || checkNoNetwork() || TextUtils.isEmpty(phone)) {
            return;
        }

        showLoadingView();
        FavLoadingHelper.showFavLoading(this);
        hideKeyBoard(phoneEditText);
        ReaderApi.getBindSmsCode(phone, new LegacyApiCallback<ZHResponse<BindMobileSmsCodeBean>>() {
            @Override
            public void onStart2() {
                hideLoadingView();
            }

            @Override
            public void onSuccess(ZHResponse<BindMobileSmsCodeBean> response) {
                handleBindResponse(this, response);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showLong(BindMobileNumbersActivity.this, "获取验证码失败，请稍后获取");
            }
        });
    }

    /**
     * Delegates to the helper, which gets both fields and the button.
     */
    public final void updateSubmitState() {
        if (presenter == null) {
            return;
        }
        presenter.updateLoginButton(phoneEditText, codeEditText, submitButton);
    }

    /**
     * The dialog's login action, LoginDialogCallback, selects the agreement and calls submitBind
     * again.
     */
    public final void showAgreementDialog() {
        LoginTipDialog dialog = new LoginTipDialog(this,
                LoginProtocolHelper.INSTANCE.buildLoginProtocolText(),
                true,
                new LoginDialogCallback(this));
        dialog.show();
    }

    /**
     * Order of checks: helper and network, then the agreement (which may defer to the dialog),
     * then loading is shown, then restricted accounts, then phone validation, then the request.
     * Every exit after loading is shown hides it again.
     */
    public final void submitBind() {
        if (presenter == null || checkNoNetwork()) {
            return;
        }
        if (isAgreementUnchecked()) {
            showAgreementDialog();
            return;
        }
        showLoadingView();
        FavLoadingHelper.showFavLoading(this);
        hideKeyBoard(getWindow().getDecorView());

        // A restricted account gets a message the user cannot cancel, and no request is sent.
        if (AccountManager.getInstance().getCurrentAccount().isBindRestricted()) {
            String title = getString(2131821460);
            String message = getString(2131821447);
            String buttonTitle = getString(2131820958);
            DialogUtils.showNonCancelableMessage(this, title, message, buttonTitle, Dialog::dismiss);
            hideLoadingView();
            return;
        }

        // Only the phone is validated here; the code is sent trimmed, exactly as entered.
        if (!presenter.validatePhone(phoneEditText, errorView, false) || codeEditText == null) {
            hideLoadingView();
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        // Phone and code are kept in the callback because the 510 branch forwards them to
        // RepBindMobileActivity.
        ReaderApi.bindMobile(phone, code, null, invokedWithTask, new BindMobileCallback(this, phone, code));
    }

    /**
     * Static accessors that let the nested callback classes reach the activity they recover from
     * their references.
     */
    public static CheckBox getAgreementCheckBox(BindMobileNumbersActivity activity) {
        return activity.agreementCheckBox;
    }

    public static void submitBindFromActivity(BindMobileNumbersActivity activity) {
        activity.submitBind();
    }

    /**
     * Forwards the phone to sendSmsCode; SmsCodeCallback uses it after the user confirms a -5
     * number.
     */
    public static void fillPhoneNumber(BindMobileNumbersActivity activity, String phone) {
        activity.sendSmsCode(phone);
    }

    public static EditText getPhoneEditText(BindMobileNumbersActivity activity) {
        return activity.phoneEditText;
    }

    public static EditText getCodeEditText(BindMobileNumbersActivity activity) {
        return activity.codeEditText;
    }

    public static TextView getErrorView(BindMobileNumbersActivity activity) {
        return activity.errorView;
    }

    /**
     * Shared by both code-request paths. On success it acts only if the activity is still alive:
     * it starts the countdown on the send view, makes the code field focusable, focuses it with
     * the keyboard and hides the error. On failure, the server message goes to the error line when
     * present; a null response or an empty message falls through to a toast.
     */
    public final <T> void handleBindResponse(LegacyApiCallback<ZHResponse<T>> callback, ZHResponse<T> response) {
        if (callback.isSuccess(response)) {
            boolean stillValid = ClickUtils.isActivityAlive(this);
            if (stillValid) {
                if (presenter != null) {
                    presenter.sendCountdownMessage(sendCodeView);
                    boolean focusable = true;
                    presenter.setFocusEnabled(codeEditText, focusable);
                }
                if (codeEditText != null) {
                    codeEditText.requestFocus();
                    showKeyBoard(codeEditText);
                }
                errorView.setVisibility(View.GONE);
            }
            return;
        }
        if (errorView != null && response != null && !TextUtils.isEmpty(response.getMessage())) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(response.getMessage());
            return;
        }
        ToastUtils.showLong(this, "获取验证码失败，请稍后获取");
    }

    /**
     * Lets SmsCodeCallback send its result through handleBindResponse.
     */
    public static void handleSmsCodeResponse(BindMobileNumbersActivity activity, LegacyApiCallback callback, ZHResponse response) {
        activity.handleBindResponse(callback, response);
    }

    public static class BindMobileCallback extends LegacyApiCallback<ZHResponse<BindMobileBean>> {
        public final Reference<BindMobileNumbersActivity> activityRef;
        public final String phone;
        public final String code;

        public BindMobileCallback(BindMobileNumbersActivity activity, String phone, String code) {
            super();
            // A weak reference, so a pending request does not keep the activity alive; each
            // callback method returns early once it has been cleared.
            this.activityRef = new WeakReference<>(activity);
            this.phone = phone;
            this.code = code;
        }

        @Override
        public void onStart2() {
            BindMobileNumbersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Loading is hidden only when the activity is still alive.
            if (ClickUtils.isActivityAlive(activity)) {
                activity.hideLoadingView();
            }
        }

        @Override
        public void onSuccess(ZHResponse<BindMobileBean> response) {
            BindMobileNumbersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Success path: the result's data is passed to CodeInterceptor, and if intercept
            // returns true the flow stops there. Otherwise it shows task tips, posts
            // FlagEvent(true), finishes, refreshes the user level and posts ReadProgressEvent(1).
            // A null result skips interception and takes the normal steps.
            if (isSuccess(response)) {
                boolean handled = false;
                BindMobileBean result = response.getResult();
                if (result != null) {
                    CodeInterceptor interceptor = new CodeInterceptor(result.getData(), response);
                    boolean interrupted = interceptor.intercept();
                    handled = interrupted;
                }
                if (!handled) {
                    showTaskTips(response, activity);
                    EventBus.getDefault().post(new FlagEvent(true));
                    activity.finish();
                    AccountHelper.refreshUserLevel();
                    EventBus.getDefault().post(new ReadProgressEvent(1));
                }
                return;
            }
            // Failures are sorted by code. A 510 with a result goes to the nickname branch below.
            // A 503 with a result shows a dialog titled with the message that the user cannot
            // cancel. Anything else shows its message in the error line, or calls onError when
            // there is no message.
            if (response == null || response.getCode() != 510 || response.getResult() == null) {
                if (response == null || response.getCode() != 503 || response.getResult() == null) {
                    if (response == null || TextUtils.isEmpty(response.getMessage())) {
                        onError(null);
                        return;
                    }
                    getErrorView(activity).setVisibility(View.VISIBLE);
                    getErrorView(activity).setText(response.getMessage());
                    return;
                }
                String title = response.getMessage();
                String subtitle = "";
                String buttonTitle = activity.getString(2131820958);
                DialogUtils.showNonCancelableMessage(activity, title, subtitle, buttonTitle, Dialog::dismiss);
                return;
            }

            boolean handled = false;
            // With a nickname, it opens RepBindMobileActivity with the nickname, cover, phone and
            // code, and posts ReadProgressEvent(1). An empty nickname or an exception there falls
            // through to a toast.
            if (!TextUtils.isEmpty(response.getResult().getNkname())) {
                try {
                    BindMobileBean result = response.getResult();
                    RepBindMobileActivity.startActivity(activity, result.getNkname(), result.getCoverImg(), phone, code);
                    EventBus.getDefault().post(new ReadProgressEvent(1));
                    handled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!handled) {
                String message = StringUtils.getTrimmedString(activity, 2131821631);
                ToastUtils.showLong(activity, message);
            }
        }

        @Override
        public void onError(Throwable e) {
            BindMobileNumbersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Shows the same toast whatever the throwable is, including the null passed from
            // onSuccess.
            ToastUtils.showLong(activity, "绑定失败，请稍后再试");
        }

        /**
         * Posts a CustomToastEvent only when both the icon and the description are non-empty.
         * Otherwise it shows a plain toast with the server message, or a default text when the
         * message is empty.
         */
        public final void showTaskTips(ZHResponse<BindMobileBean> response, BindMobileNumbersActivity activity) {
            BindMobileBean result = response.getResult();
            String icon = null;
            String desc = null;
            if (result != null) {
                TaskToastTips tips = result.getTaskTips();
                if (tips != null) {
                    icon = tips.getIcon();
                    desc = tips.getDesc();
                }
            }
            if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(desc)) {
                EventBus.getDefault().post(new CustomToastEvent(desc, icon, "subscriber_account_set"));
            } else {
                String toast = "绑定成功";
                if (!TextUtils.isEmpty(response.getMessage())) {
                    toast = response.getMessage();
                }
                activity.showToast2(toast);
            }
        }
    }

    /**
     * login marks the agreement as selected before submitting again, so the second pass gets past
     * isAgreementUnchecked instead of reopening the dialog.
     */
    public static class LoginDialogCallback implements LoginTipDialog.LoginListener {
        public final Reference<BindMobileNumbersActivity> activityRef;

        public LoginDialogCallback(BindMobileNumbersActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void login() {
            BindMobileNumbersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            CheckBox checkBox = getAgreementCheckBox(activity);
            checkBox.setSelected(true);
            submitBindFromActivity(activity);
        }
    }

    public static class SmsCodeCallback extends SimpleResponseCallback<ZHResponse<Integer>> {
        /**
         * The number from the first step, kept so the confirm path can resend it even after the
         * fields are cleared.
         */
        public final String phone;
        public final SoftReference<BindMobileNumbersActivity> activityRef;

        public SmsCodeCallback(String phone, SoftReference<BindMobileNumbersActivity> activityRef) {
            this.phone = phone;
            this.activityRef = activityRef;
        }

        @Override
        public void onStart2() {
            BaseActivity activity = (BaseActivity) activityRef.get();
            // Loading is hidden only when isActivityAlive accepts the recovered activity.
            if (ClickUtils.isActivityAlive(activity)) {
                activity.hideLoadingView();
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<Integer> response, int errCode) {
            BindMobileNumbersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            boolean handled = false;
            if (isSuccess(response) && response != null) {
                Integer flag = response.getResult();
                // A -5 result replaces the normal handling with a confirm dialog; any other result
                // goes to handleSmsCodeResponse.
                if (flag != null && flag.intValue() == -5) {
                    handled = true;
                    String message = "当前手机号为虚拟号码，暂不支持领取福利，确认使用？";
                    String confirmText = "确认";
                    String cancelText = "更换其他号码";
                    DialogUtils.showConfirm(
                            activity,
                            message,
                            confirmText,
                            cancelText,
                            new DialogStateListener() {
                                // onShow clears both fields, dismisses the dialog and records
                                // "change"; onDismiss resends for the stored phone through
                                // fillPhoneNumber and records "confirm".
                                @Override
                                public void onShow(Dialog dialog) {
                                    EditText phoneEditText = activity.getPhoneEditText(activity);
                                    phoneEditText.setText("");
                                    EditText codeEditText = activity.getCodeEditText(activity);
                                    codeEditText.setText("");
                                    dialog.dismiss();
                                    String orgId = "change";
                                    String event = "virtualNumber2";
                                    EventTracker.trackClickEvent(TelsaVoApp.mApp, orgId, event, null);
                                }

                                @Override
                                public void onDismiss(Dialog dialog) {
                                    // The phone comes from the callback, not the field, because
                                    // the other path empties the field.
                                    String phoneNumber = getPhone(SmsCodeCallback.this);
                                    fillPhoneNumber(activity, phoneNumber);
                                    dialog.dismiss();
                                    String orgId = "confirm";
                                    String event = "virtualNumber2";
                                    EventTracker.trackClickEvent(TelsaVoApp.mApp, orgId, event, null);
                                }
                            }
                    );
                    String event = "virtualNumber2";
                    // Records a page view once each time the dialog is raised.
                    EventTracker.trackPageViewSimple(TelsaVoApp.mApp, event, null);
                }
            }
            if (!handled) {
                handleSmsCodeResponse(activity, this, response);
            }
        }

        @Override
        public void onError(@Nullable ZHResponse<Integer> response, int errCode) {
            // Uses the application context, so the toast does not depend on the activity still
            // being alive.
            ToastUtils.showLongWithAppContext("获取验证码失败，请稍后获取");
        }

        public static String getPhone(SmsCodeCallback callback) {
            return callback.phone;
        }
    }
}
