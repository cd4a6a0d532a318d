/*
 * Builds a change-password screen with three inputs, each paired with an eye button. One shared
 * watcher shows an eye button only while its input has text, and it makes submit clickable only
 * when all three eye buttons are visible. Each eye button toggles masking through
 * togglePasswordVisible, which takes the current flag and returns the new one. Submit sends the
 * three trimmed values to AccountApi.changePassword.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.FilterImageButton;

import account.AccountHelper;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public FilterImageButton oldEyeButton;
    public FilterImageButton newEyeButton;
    public FilterImageButton confirmEyeButton;
    public Button submitButton;
    /**
     * All three flags start false, matching masked inputs. Each flag must be stored back from
     * togglePasswordVisible to stay in step with its field.
     */
    public boolean oldVisible = false;
    public boolean newVisible = false;
    public boolean confirmVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2131492896, 7);
        setRightButton("", 2131232109, "");
        initViews();
    }

    /**
     * Field initializers run at construction, before onCreate, so the watcher exists when
     * initViews attaches it. Any change to one input rechecks all three.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateClearIcon(oldPasswordInput, oldEyeButton);
            updateClearIcon(newPasswordInput, newEyeButton);
            updateClearIcon(confirmPasswordInput, confirmEyeButton);
            // The eye buttons double as non-empty markers. Example: old "a", new "b", confirm ""
            // leaves the confirm eye GONE, so submit gets the disabled background and is not
            // clickable. A field of only spaces counts as filled here even though it is trimmed to
            // "" on submit.
            if (oldEyeButton.getVisibility() == View.VISIBLE && newEyeButton.getVisibility() == View.VISIBLE &&
                    confirmEyeButton.getVisibility() == View.VISIBLE) {
                submitButton.setBackgroundResource(2131232696);
                submitButton.setClickable(true);
            } else {
                submitButton.setBackgroundResource(2131232676);
                submitButton.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final void initViews() {
        oldPasswordInput = (EditText) findViewById(2131298331);
        newPasswordInput = (EditText) findViewById(2131298274);
        confirmPasswordInput = (EditText) findViewById(2131299013);
        oldEyeButton = (FilterImageButton) findViewById(2131298332);
        newEyeButton = (FilterImageButton) findViewById(2131298275);
        confirmEyeButton = (FilterImageButton) findViewById(2131299014);
        oldEyeButton.setOnClickListener(this);
        newEyeButton.setOnClickListener(this);
        confirmEyeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(2131296376);
        submitButton.setOnClickListener(this);
        oldPasswordInput.addTextChangedListener(inputWatcher);
        newPasswordInput.addTextChangedListener(inputWatcher);
        confirmPasswordInput.addTextChangedListener(inputWatcher);
    }

    public final void updateClearIcon(EditText editText, FilterImageButton clearIcon) {
        // A null field or null text hides the icon, any text of length 0 hides it, and any length
        // above 0 shows it.
        if (editText == null || editText.getText() == null) {
            clearIcon.setVisibility(View.GONE);
        } else if (editText.getText() != null && editText.getText().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    public boolean togglePasswordVisible(EditText editText, FilterImageButton eyeButton, boolean visibleFlag) {
        // With a null field or button, the flag comes back unchanged and nothing on screen
        // changes.
        if (eyeButton == null || editText == null) {
            return visibleFlag;
        }
        // 改变可见状态
        visibleFlag = !visibleFlag;
        // 显示或隐藏密码
        if (visibleFlag) {
            eyeButton.setImageResource(2131231605);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeButton.setImageResource(2131231604);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 密码选择末位
        String pwd = editText.getText().toString().trim();
        // The cursor is placed again after the transformation swap, at the trimmed length. That is
        // the end of the text when there are no surrounding spaces, and 0 when the text is empty
        // or blank.
        editText.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
        return visibleFlag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131297035) {
            // 返回按钮
            finish();
        } else if (id == 2131298332) {
            // 旧密码是否可见
            oldVisible = togglePasswordVisible(oldPasswordInput, oldEyeButton, oldVisible);
        } else if (id == 2131298275) {
            // 新密码是否可见
            newVisible = togglePasswordVisible(newPasswordInput, newEyeButton, newVisible);
        } else if (id == 2131299014) {
            // 确认新密码是否可见
            confirmVisible = togglePasswordVisible(confirmPasswordInput, confirmEyeButton, confirmVisible);
        } else if (id == 2131296376) {
            // 提交按钮
            try {
                // All three values are trimmed before sending. On success the session is cleared
                // and the screen closes. On failure, only a non-empty result is shown. onError
                // shows a message, and an exception thrown while starting the call is printed and
                // swallowed.
                AccountApi.changePassword(oldPasswordInput.getText().toString().trim(),
                        newPasswordInput.getText().toString().trim(),
                        confirmPasswordInput.getText().toString().trim(),
                        new ApiCallback<ZHResponse<String>>() {
                            @Override
                            public void onResponse(ZHResponse<String> response) {
                                // On success, the session is cleared before finish, so the user
                                // must log in again with the new password.
                                if (isSuccess(response)) {
                                    showToast(response.getResult());
                                    AccountHelper.logout();
                                    finish();
                                } else {
                                    if (null != response && !TextUtils.isEmpty(response.getResult())){
                                        showToast(response.getResult());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {
                                // A null throwable or an empty message falls back to the fixed
                                // network-error text.
                                String msg = ex == null ? null : ex.getMessage();
                                showToast(TextUtils.isEmpty(msg) ? "网络异常，请稍后重试" : msg);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
