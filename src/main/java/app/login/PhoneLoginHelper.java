/*
 * Helps a phone login page with its input. It checks the phone number format and shows or hides an
 * error view, clears an input and hides its clear button, and toggles focusability. It enables the
 * submit button only when both fields are filled. It also runs the 60-second countdown on the
 * send-code button. The helper holds a single CountDownTimer, and release must be called when the
 * page is destroyed so the timer stops writing to its view.
 */
package app.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 手机号绑定/登录页的输入辅助：手机号校验、清空输入、验证码倒计时和提交按钮状态。
 */
public class PhoneLoginHelper {

    private final Activity activity;
    /**
     * At most one countdown exists at a time; release cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;

    public PhoneLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /** 页面销毁时停止倒计时 */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void clearInput(EditText input, View clearButton) {
        if (input != null) {
            input.setText("");
        }
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 11 位、以 1 开头的手机号才算有效；无效时在 errorView 上提示，有效时隐藏提示。
     * allowEmpty 为 true 时空输入不提示。
     */
    public boolean validatePhone(EditText phoneInput, TextView errorView, boolean allowEmpty) {
        // A missing input is treated as empty, and surrounding spaces are trimmed before checking.
        String phone = phoneInput == null ? "" : phoneInput.getText().toString().trim();
        // matches needs the whole string to fit: "1" followed by exactly ten digits, so 11
        // characters in all. A 12-digit number or one starting with 2 fails.
        boolean valid = phone.matches("1\\d{10}");
        if (errorView != null) {
            // With allowEmpty an empty field only hides the error; the method still returns false
            // for it.
            if (valid || (allowEmpty && TextUtils.isEmpty(phone))) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setText(TextUtils.isEmpty(phone) ? "请输入手机号" : "请输入正确的手机号");
                errorView.setVisibility(View.VISIBLE);
            }
        }
        return valid;
    }

    public void setFocusEnabled(EditText input, boolean focusable) {
        if (input == null) {
            return;
        }
        input.setFocusable(focusable);
        // Both flags are set together, so focus through touch follows the same rule as other
        // focus.
        input.setFocusableInTouchMode(focusable);
    }

    /** 手机号和验证码都填写后才能提交 */
    public void updateLoginButton(EditText phoneInput, EditText codeInput, View submitButton) {
        if (submitButton == null) {
            return;
        }
        // Input that is only whitespace counts as not filled.
        boolean filled = phoneInput != null && !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                && codeInput != null && !TextUtils.isEmpty(codeInput.getText().toString().trim());
        submitButton.setEnabled(filled);
    }

    /** 验证码已发送：60 秒内不能再次获取 */
    public void sendCountdownMessage(final TextView sendCodeView) {
        if (sendCodeView == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Cancelling first keeps a repeated send from leaving two timers writing to the same view.
        release();
        sendCodeView.setEnabled(false);
        // The countdown runs 60000 ms in ticks of 1000 ms. Each tick shows the whole seconds left,
        // for example 59800 ms shows 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(String.format("%ss后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button is enabled again and its original label comes
                // back.
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
            }
        }.start();
    }
}
