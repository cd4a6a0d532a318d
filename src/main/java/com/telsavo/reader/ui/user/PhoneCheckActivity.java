/*
 * Runs a dialog-style phone verification flow that starts in one of two steps. When the current
 * account has no mobile, the first step takes a number, requests an SMS code and opens
 * VerifiCodeActivity. When it has one, the second step shows that number and binds a newly typed
 * one. Requests run in static AsyncTask subclasses that hold the activity weakly, use its
 * downloader field and update its views from their result handlers. A successful bind shows the
 * success layout and schedules FinishTask on the timer to close the dialog two seconds later. A
 * PhoneCheckCloseEvent on the event bus also closes it, and on destroy it may post a PaymentEvent
 * built from the intent extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.account.AccountRefresher;
import account.Account;
import com.telsavo.reader.event.PaymentEvent;
import com.telsavo.reader.event.PhoneCheckCloseEvent;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.view.FilterImageButton;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机验证
 */
public class PhoneCheckActivity extends BaseDialogActivity implements TextWatcher {
    private Button nextButton;
    private EditText phoneEditText;

    //b-手机验证
    private EditText otherPhoneEditText;
    private RelativeLayout firstStepLayout; //未绑定手机号码
    private RelativeLayout secondStepLayout; //已绑定手机号码
    private RelativeLayout successLayout; //绑定成功
    private TextView errorTip; //绑定失败
    private TextView realPhoneText; //第二步中的已绑定手机

    /**
     * Counts failed bind responses. It stops rising at 3, and from then on each failure opens
     * ReBindPhoneActivity instead of showing the tip.
     */
    private int errorCount = 0; //失败的次数
    /**
     * Created in initListeners and scheduled by handleBindResult after a successful bind.
     * java.util.Timer runs it on the timer's own thread, not the main thread.
     */
    private FinishTask finishTask = null;
    /**
     * Cancelled and set to null in onDestroy; handleBindResult creates a new one if it finds null.
     */
    private Timer timer = new Timer();
    private BindMobileTask bindTask;
    private SmsCodeTask smsTask;
    private View smsLoading; //验证码loading
    private View bindLoading; //绑定的loading
    private FilterImageButton clearButton; //清除
    /**
     * Set only by the delayed runnables in initListeners, so it stays null for the first 300 ms.
     */
    private EditText focusedEditText; //焦点所在的editText
    //是否需要刷新数据
    private boolean needRefresh = false;
    /**
     * The three int extras default to -1 when absent; onDestroy uses that -1 to decide whether to
     * post a PaymentEvent.
     */
    private int payType;
    private int payValue;
    private int bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first, then the views are inflated, and only then are listeners
        // attached, because initListeners dereferences the views found in initViews.
        initScreenSize();
        initViews();
        initListeners();
        fitLayoutToView(findViewById(R.id.phone_check_container), findViewById(R.id.night_view));
    }

    private void initScreenSize() {
        // Reads only the intent extras; a missing needRefresh becomes false.
        payType = getIntent().getIntExtra("payType", -1);
        payValue = getIntent().getIntExtra("payValue", -1);
        bookId = getIntent().getIntExtra("bookId", -1);
        needRefresh = getIntent().getBooleanExtra("needRefresh", false);
    }

    private void initViews() {
        setFinishOnTouchOutside(false); //点击外不消失
        setContentView(R.layout.phone_check_activity);
        nextButton = (Button) findViewById(R.id.phone_check_next_btn);

        phoneEditText = (EditText) findViewById(R.id.phone_check_phone_edit_text);
        otherPhoneEditText = (EditText) findViewById(R.id.b_phone_check_phone_edit_text); //新的手机

        firstStepLayout = (RelativeLayout) findViewById(R.id.phone_check_rela_1);
        secondStepLayout = (RelativeLayout) findViewById(R.id.phone_check_rela_2);
        successLayout = (RelativeLayout) findViewById(R.id.phone_check_rela_3);

        errorTip = (TextView) findViewById(R.id.b_phone_check_error_tip);
        clearButton = (FilterImageButton) findViewById(R.id.b_phone_check_delete);
        realPhoneText = (TextView) findViewById(R.id.b_phone_check_real_phone_num);

        // Both loading overlays start hidden. onClick shows them, and the task result handlers or
        // onStop hide them again.
        smsLoading = findViewById(R.id.ll_loading_1);
        smsLoading.setVisibility(View.GONE);
        bindLoading = findViewById(R.id.ll_loading_2);
        bindLoading.setVisibility(View.GONE);
    }

    private void initListeners() {
        findViewById(R.id.phone_check_close_img_btn).setOnClickListener(this);
        findViewById(R.id.b_phone_check_change_other).setOnClickListener(this);
        findViewById(R.id.b_phone_check_next_btn).setOnClickListener(this);

        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        otherPhoneEditText.addTextChangedListener(this);

        // A non-empty mobile on the current account means a number is already bound, so the second
        // step shows it and focuses the new-number field; a null account or an empty mobile shows
        // the first step.
        Account account = AccountManager.getInstance().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getMobile())) {
            //显示第二个layout
            firstStepLayout.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.VISIBLE);

            realPhoneText.setText(account.getMobile());

            //开启键盘
            otherPhoneEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until this runnable runs, focusedEditText is null, so a close tap within the
                    // first 300 ms finishes without hiding the keyboard.
                    showKeyboard(otherPhoneEditText);
                    focusedEditText = otherPhoneEditText;
                }
            }, 300);
        } else {
            //显示第一个layout
            firstStepLayout.setVisibility(View.VISIBLE);
            secondStepLayout.setVisibility(View.GONE);

            //开启键盘
            phoneEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(phoneEditText);
                    focusedEditText = phoneEditText;
                }
            }, 300);
        }

        finishTask = new FinishTask(this);

        // Registered last, after the views exist; onDestroy unregisters it, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
    }

    /**
     * Lazily creates the downloader. A new task starts only when there is none or the previous one
     * is FINISHED, so a tap while a request is pending starts nothing. The loading view onClick
     * already showed stays up until that earlier task reports. Exceptions from exe are only
     * printed.
     */
    private void requestSmsCode(String phoneNum) {
        if (downloader == null)
            downloader = new Downloader(this);
        if (smsTask == null || smsTask.getStatus() == AsyncTask.Status.FINISHED) {
            smsTask = new SmsCodeTask(this);
            try {
                smsTask.exe(new String[]{phoneNum});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same single-request guard as requestSmsCode, using bindTask.
     */
    private void bindMobile(String phoneNum) {
        if (downloader == null)
            downloader = new Downloader(this);
        if (bindTask == null || bindTask.getStatus() == AsyncTask.Status.FINISHED) {
            bindTask = new BindMobileTask(this);
            try {
                bindTask.exe(new String[]{phoneNum});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_check_close_img_btn: //关闭
                if (focusedEditText != null) {
                    hideKeyboard(focusedEditText);
                }
                finish();
                break;
            case R.id.phone_check_next_btn: //下一步
                if (!checkNetworkError()) {
                    String phoneNum = phoneEditText.getText().toString().trim();
                    // An empty number and a malformed one get different toasts. Both return before
                    // the loading view is shown.
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast("请输入手机号码！");
                        return;
                    }
                    if (!isValidPhone(phoneNum)) {
                        showToast("请输入正确的手机号码！");
                        return;
                    }

                    // Shown before the request starts; handleSmsResult or onStop hides it.
                    smsLoading.setVisibility(View.VISIBLE);
                    requestSmsCode(phoneNum);
                }
                break;
            case R.id.b_phone_check_delete: //删除新的手机
                // Clearing the text also fires afterTextChanged, which hides the error tip.
                otherPhoneEditText.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.b_phone_check_next_btn: //下一步
                if (!checkNetworkError()) {
                    String phoneNum = otherPhoneEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast("请输入手机号码！");
                        return;
                    }
                    if (!isValidPhone(phoneNum)) {
                        showToast("请输入正确的手机号码！");
                        return;
                    }

                    bindLoading.setVisibility(View.VISIBLE);
                    bindMobile(phoneNum);
                    // The keyboard is hidden after the request is started, and only when
                    // validation passed.
                    hideKeyboard(otherPhoneEditText);
                }
                break;
            case R.id.b_phone_check_change_other: //更换手机
                firstStepLayout.setVisibility(View.VISIBLE);
                secondStepLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);

                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sets the window to half the display height, with the fraction truncated: a 1920
                // px display gives 960, and 1081 gives 540.
                lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
                window.setAttributes(lp);
                break;
            default:
                break;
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
        //是否要显示清除
        if (!TextUtils.isEmpty(otherPhoneEditText.getText().toString().trim())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            errorTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * MAIN delivery makes finish run on the main thread, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePhoneDialogEvent(PhoneCheckCloseEvent event) {
        finish();
    }

    private boolean isValidPhone(String phone) {
        // matches must cover the whole string, so it needs exactly 11 digits starting with 1.
        // "12345678901" passes, while "1234567890" (10 digits) and "22345678901" fail.
        return !TextUtils.isEmpty(phone) && phone.matches("[1]\\d{10}");
    }

    /**
     * cancel(true) on a running AsyncTask means onPostExecute is not called, so the result
     * handlers do not run and the loading views are hidden here instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (smsTask != null && smsTask.getStatus() != AsyncTask.Status.FINISHED) {
            smsTask.cancel(true);
            smsLoading.setVisibility(View.GONE);
        }
        if (bindTask != null && bindTask.getStatus() != AsyncTask.Status.FINISHED) {
            bindTask.cancel(true);
            bindLoading.setVisibility(View.GONE);
        }
        // Removed while stopped and re-added in onRestart. If the calls stop being paired, the
        // listener could be attached twice and afterTextChanged would run twice per edit.
        if (otherPhoneEditText != null) {
            otherPhoneEditText.removeTextChangedListener(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (otherPhoneEditText != null) {
            otherPhoneEditText.addTextChangedListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy where both payType and payValue were supplied, whether or not a
        // bind succeeded. bookId can still be -1.
        if (payType != -1 && payValue != -1) {
            PaymentEvent paymentEvent = new PaymentEvent();
            paymentEvent.setPayType(payType);
            paymentEvent.setPayValue(payValue);
            paymentEvent.setBookId(bookId);
            EventBus.getDefault().post(paymentEvent);
        }
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            // Cancelling drops a FinishTask that is still scheduled, so it cannot call finish
            // after destroy.
            timer.cancel();
            timer = null;
        }
    }
    //===逻辑处理===

    private static class FinishTask extends TimerTask {
        /**
         * The weak reference lets the activity be collected while the task waits. If it has been
         * collected, run does nothing.
         */
        private WeakReference<PhoneCheckActivity> activityRef;

        private FinishTask(PhoneCheckActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Sends the bind request in doInBackground and applies the ZHResponse in onPostExecute on the
     * main thread.
     */
    private static class BindMobileTask extends BaseAsyncTask {
        private WeakReference<PhoneCheckActivity> activityRef;

        private BindMobileTask(PhoneCheckActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestBind((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleBindResult((ZHResponse) o);
        }

        /**
         * Any exception, including one from the request, yields null, which handleBindResult
         * reports with a toast.
         */
        protected ZHResponse<String> requestBind(String... param) {
            ZHResponse<String> res = null;
            try {
                String mobile = param[0];
                res = activityRef.get().downloader.bindMobile(mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void handleBindResult(ZHResponse<String> result) {
            PhoneCheckActivity activity = activityRef.get();
            if (activity != null) {
                // The loading view is hidden first, on every outcome.
                if (activity.bindLoading != null) {
                    activity.bindLoading.setVisibility(View.GONE);
                }
                if (result != null) {
                    // Only code 200 counts as success; every other code goes to the failure
                    // branch.
                    if (result.getCode() == 200) { //绑定成功！
                        if (activity.firstStepLayout != null && activity.secondStepLayout != null
                                && activity.successLayout != null) {
                            activity.firstStepLayout.setVisibility(View.GONE);
                            activity.secondStepLayout.setVisibility(View.GONE);
                            activity.successLayout.setVisibility(View.VISIBLE);

                            //两秒后消失对话框
                            if (activity.finishTask == null)
                                activity.finishTask = new FinishTask(activity);
                            if (activity.timer == null)
                                activity.timer = new Timer();

                            if (activity.needRefresh) {
                                AccountRefresher.refresh();
                            }
                            // The dialog closes 2000 ms later via FinishTask. The account refresh
                            // above is started before this is scheduled.
                            activity.timer.schedule(activity.finishTask, 2000);
                        }
                    } else { //绑定失败
                        //需要做超过最大次数的判断
                        if (activity.errorCount >= 3) { //超过3次了，跳转更换手机号
                            // Trace: failures with errorCount at 0, 1 and 2 show the tip and raise
                            // it to 1, 2 and 3. The fourth failure finds 3 and opens
                            // ReBindPhoneActivity without incrementing, so every later failure
                            // does the same.
                            activity.startActivity(new Intent(activity, ReBindPhoneActivity.class));
                        } else {
                            activity.errorTip.setVisibility(View.VISIBLE);
                            activity.errorCount++;
                        }
                    }
                } else {
                    // A null result means requestBind threw or returned nothing.
                    activity.showToast("验证失败！");
                }
            }
        }
    }

    private static class SmsCodeTask extends BaseAsyncTask {
        private WeakReference<PhoneCheckActivity> activityRef;
        /**
         * Written in doInBackground and read in handleSmsResult. AsyncTask makes background writes
         * visible to onPostExecute.
         */
        private String phoneNum = null;

        private SmsCodeTask(PhoneCheckActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSmsCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSmsResult((ZHResponse) o);
        }

        protected ZHResponse<String> requestSmsCode(String... param) {
            ZHResponse<String> res = null;
            try {
                phoneNum = param[0];
                res = activityRef.get().downloader.getSmsCode(phoneNum, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void handleSmsResult(ZHResponse<String> result) {
            PhoneCheckActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.smsLoading != null) {
                    activity.smsLoading.setVisibility(View.GONE);
                }

                if (result != null) {
                    if (result.getCode() == 200) {
                        // On success this dialog stays open underneath VerifiCodeActivity, which
                        // receives the number and the needRefresh flag.
                        activity.hideKeyboard(activity.phoneEditText);
                        Intent intent = new Intent(activity, VerifiCodeActivity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("needRefresh", activity.needRefresh);
                        activity.startActivity(intent);

                    } else {
                        // Non-200 codes show the server's message. A null message shows nothing.
                        String msg = result.getMessage();
                        if (msg != null) {
                            activity.showToast(msg);
                        }
                    }

                } else {
                    // A null result comes from requestSmsCode catching an exception.
                    activity.showToast("验证码获取失败！");
                }
            }
        }
    }
}
