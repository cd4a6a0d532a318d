/*
 * Lets the user enter a different phone number and request an SMS code for it. The next button is
 * enabled and turns red only while the field holds a valid number. A tap starts a weakly held
 * ReBindSmsCodeTask, and a 200 response opens VerifiCodeActivity and closes this dialog. The
 * window is set to half of screenHeight once it is attached, and onStop cancels a pending request.
 */
package com.telsavo.reader.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.BaseAsyncTask;

import java.lang.ref.WeakReference;

/**
 * 更换手机号
 */
public class ReBindPhoneActivity extends BaseDialogActivity implements TextWatcher {
    private EditText phoneEditText;
    private Button nextButton;
    private View loadingView;
    /**
     * Null when no request has started, and reset to null when onStop cancels one, so the next tap
     * creates a fresh task.
     */
    private ReBindSmsCodeTask smsTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
        initListeners();
        fitLayoutToView(findViewById(R.id.rebind_phone_container), findViewById(R.id.night_view));
    }

    /**
     * Besides inflating the layout and finding the views, it schedules the keyboard to open after
     * 300 ms. It must run before initListeners, which uses these views.
     */
    private void initScreenSize() {
        setFinishOnTouchOutside(false); //点击外不消失
        setContentView(R.layout.rebind_phone_activity);

        phoneEditText = (EditText) findViewById(R.id.rebind_phone_edit_text);
        nextButton = (Button) findViewById(R.id.rebind_phone_next_btn);
        loadingView = findViewById(R.id.ll_common_loading);

        phoneEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(phoneEditText);
            }
        }, 300);
    }

    private void initListeners() {
        findViewById(R.id.rebind_phone_back_img_btn).setOnClickListener(this);
        findViewById(R.id.rebind_phone_close_img_btn).setOnClickListener(this);

        phoneEditText.addTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, "12345678901" makes the button red and clickable, while deleting one digit
        // makes it gray and not clickable.
        if (isValidPhone(phoneEditText.getText().toString().trim())) { //是合格的数字
            nextButton.setBackgroundResource(R.drawable.selector_red_corner_button);
            nextButton.setClickable(true);
        } else { //不合格的数字
            // The background is changed only when the button was clickable, so repeated invalid
            // edits do not reapply the gray drawable.
            if (nextButton.isClickable()) {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.selector_gray_corner_button);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses the screenHeight field with the fraction truncated, so a screenHeight of 1601 gives
        // a 800 px window.
        lp.height = (int) (screenHeight * 0.5);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rebind_phone_next_btn: //下一步
                // The loading view is shown even when a request is already running. It is hidden
                // by that task's result or by onStop.
                loadingView.setVisibility(View.VISIBLE);
                String phoneNum = phoneEditText.getText().toString().trim();
                requestSmsCode(phoneNum);

                break;
            case R.id.rebind_phone_back_img_btn: //返回
                finish();
                break;
            case R.id.rebind_phone_close_img_btn: //关闭
                finish();
                break;
            default:
                break;
        }
    }

    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("[1]\\d{10}");
    }

    private void requestSmsCode(String phoneNum) {
        if (downloader == null)
            downloader = new Downloader(this);
        // Only one request at a time: a tap while a task is pending or running starts nothing new.
        if (smsTask == null || smsTask.getStatus() == AsyncTask.Status.FINISHED) {
            smsTask = new ReBindSmsCodeTask(this);
            try {
                smsTask.exe(new String[]{phoneNum});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(phoneEditText != null){
            phoneEditText.removeTextChangedListener(this);
        }
        // A cancelled task skips onPostExecute, so the loading view is hidden here.
        if (smsTask != null && smsTask.getStatus() != AsyncTask.Status.FINISHED) {
            smsTask.cancel(true);
            // Nulling the reference lets the guard in requestSmsCode create a new task on the next
            // tap.
            smsTask = null;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (phoneEditText != null) {
            phoneEditText.addTextChangedListener(this);
            // Edits made while the listener was removed went unseen, so this re-runs the check to
            // bring the button state in line with the current text.
            afterTextChanged(phoneEditText.getText());
        }
    }

    //===逻辑处理===

    private static class ReBindSmsCodeTask extends BaseAsyncTask {
        private WeakReference<ReBindPhoneActivity> activityRef;
        private String phoneNum = null;

        private ReBindSmsCodeTask(ReBindPhoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendSms((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSmsResult((ZHResponse) o);
        }

        protected ZHResponse<String> sendSms(String... params) {
            ZHResponse<String> res = null;
            try {
                phoneNum = params[0];
                // Any exception leaves res null, which handleSmsResult reports with the failure
                // toast.
                res = activityRef.get().downloader.getSmsCode(phoneNum, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void handleSmsResult(ZHResponse<String> result) {
            ReBindPhoneActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }

                if (result != null) {
                    // On success, VerifiCodeActivity gets only the number (no needRefresh extra),
                    // and this dialog finishes after starting it.
                    if (result.getCode() == 200) {
                        Intent intent = new Intent(activity, VerifiCodeActivity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        activity.startActivity(intent);

                        //关闭之前的
                        activity.finish();
                    } else {
                        // Any non-200 code gets the same fixed toast as a null result; the
                        // server's message is not shown.
                        activity.showToast("验证码获取失败！");
                    }
                } else {
                    activity.showToast("验证码获取失败！");
                }
            }
        }
    }
}
