/*
 * Dialog-style screen where the user types the SMS code sent to the "phoneNum" intent extra.
 * CountdownHandler runs a 60-second resend countdown with message 1, one tick per second, and also
 * handles closing (2) and the input-type switch (3). A finished input starts VerifyCodeTask, which
 * checks the code in the background. On success the screen shows the success layout and closes 2 s
 * later after posting PhoneCheckCloseEvent. After the countdown ends, tapping it starts
 * SmsRequestTask, which restarts the countdown on code 200. The handler and both tasks hold the
 * activity through a WeakReference; onStop cancels running tasks and onDestroy removes pending
 * messages.
 */
package com.telsavo.reader.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.account.AccountRefresher;
import com.telsavo.reader.event.PhoneCheckCloseEvent;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.utils.LogUtil;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.VerifiCodeInputView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 验证码页面
 */
public class VerifiCodeActivity extends BaseDialogActivity implements VerifiCodeInputView.OnCompareListener {

	private RelativeLayout inputLayout;
    private RelativeLayout successLayout;
    private View loadingView;
    private VerifiCodeInputView codeInputView;
    private TextView phoneView;
    private TextView countDownView;
    private TextView failView;
    private String phoneNum;
    private FilterImageButton backButton;
    /**
     * Seconds left before resend is allowed; it drops by one each tick and is reset to 60 when it
     * reaches 0.
     */
    private int countDown = 60;
    private CountdownHandler handler;
    private VerifyCodeTask verifyTask = null;
    private SmsRequestTask smsTask = null;
    /**
     * When true, a successful verification also calls AccountRefresher.refresh.
     */
    private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initData();
		// initData runs first because setupViews needs the handler; initScreenSize sets the layout
		// and finds the views setupViews uses.
		initScreenSize();
        setupViews();
        fitLayoutToView(findViewById(R.id.verifi_code_container),
				findViewById(R.id.night_view));
	}

	private void initScreenSize() {
		// 点击界面外部时不关闭
		setFinishOnTouchOutside(false);
        setContentView(R.layout.verifi_code_activity);
        backButton = (FilterImageButton) findViewById(R.id.verifi_code_back_img_btn);
        phoneView = (TextView) findViewById(R.id.verifi_code_phone_num);
        countDownView = (TextView) findViewById(R.id.verifi_code_count_down_time);
        inputLayout = (RelativeLayout) findViewById(R.id.verifi_code_input_rela);
        successLayout = (RelativeLayout) findViewById(R.id.verifi_code_success_rela);
        loadingView = findViewById(R.id.ll_common_loading);
        failView = (TextView) findViewById(R.id.verifi_code_phone_fail);
        codeInputView = (VerifiCodeInputView) findViewById(R.id.verifi_code_phone_edit_text);
        // Opens the keyboard for the code field 300 ms later, through the view's own message
        // queue.
        codeInputView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showKeyboard(codeInputView);
			}
		}, 300);
	}
	
	private void initData() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		needRefresh = getIntent().getBooleanExtra("needRefresh", false);
		handler = new CountdownHandler(this);
	}
	
	private void setupViews() {
		backButton.setOnClickListener(this);
		countDownView.setOnClickListener(this);
		countDownView.setClickable(false);
		codeInputView.setComparePassword(this);
		// Groups an 11-digit number as 3-4-4, for example "13812345678" becomes "138 1234 5678";
		// any other length leaves the view untouched.
		if(phoneNum != null && phoneNum.length() == 11){
			String str = phoneNum.substring(0, 3) + " " + phoneNum.substring(3, 7) + " " + phoneNum.substring(7, 11);
	        phoneView.setText(str);
		}
		// The countdown starts as soon as the screen opens; no SMS is requested here.
		handler.sendEmptyMessage(1);
	}
	
	private void requestSmsCode(String phone){
		if (downloader == null) {
			downloader = new Downloader(this);
		}
		// Only one SMS request runs at a time; an exception from starting it is only logged.
		if (smsTask == null || smsTask.getStatus() == AsyncTask.Status.FINISHED) {
			smsTask = new SmsRequestTask(this);
			try {
				smsTask.exe(new String[]{phone});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void verifyCode(String code){
		if (downloader == null) {
			downloader = new Downloader(this);
		}
		// Because of the code != null term, a non-null code always starts a new task, even while
		// an earlier one is running.
		if (verifyTask == null || verifyTask.getStatus() == AsyncTask.Status.FINISHED || code != null) {
			verifyTask = new VerifyCodeTask(this);
			try {
				verifyTask.exe(new String[]{code});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.verifi_code_back_img_btn:
				hideKeyboard(codeInputView);
				VerifiCodeActivity.this.finish();
				break;
			case R.id.verifi_code_count_down_time:
				// Resends only when checkNetworkError returns false; the text stays gray and
				// unclickable until the result comes back.
				if (!checkNetworkError()) {
					countDownView.setClickable(false);
					countDownView.setTextColor(getResources().getColor(R.color.gray56));
					loadingView.setVisibility(View.VISIBLE);
					if(phoneNum != null){
						requestSmsCode(phoneNum);
					}
		        }
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onInputComplete(String code) {
		if (!checkNetworkError()) {
			LogUtil.log("开始验证码验证");
			loadingView.setVisibility(View.VISIBLE);
			verifyCode(code);
		}
	}
	
	@Override
	public void onInputChanged(String code) {
		// Any edit hides the failure text and the loading view left by the last check.
		if(failView != null && failView.getVisibility() != View.INVISIBLE){
			failView.setVisibility(View.INVISIBLE);
		}
		if(loadingView != null && loadingView.getVisibility() != View.GONE){
			loadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes delayed ticks and the delayed close so they do not run after the screen is
		// destroyed.
		if(handler!=null && handler.hasMessages(1)){
			handler.removeMessages(1);
		}
		
		if(handler!=null && handler.hasMessages(2)){
			handler.removeMessages(2);
		}
		
		if (handler != null && handler.hasMessages(3)) {
			handler.removeMessages(3);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels running tasks; a cancelled SMS request also re-enables the resend text in red so
		// the user can try again on return.
		if(verifyTask!=null&&verifyTask.getStatus()!= AsyncTask.Status.FINISHED){
			verifyTask.cancel(true);
		}
		
		if(smsTask!=null&&smsTask.getStatus()!=AsyncTask.Status.FINISHED){
			smsTask.cancel(true);
			loadingView.setVisibility(View.GONE);
			countDownView.setClickable(true);
			countDownView.setTextColor(getResources().getColor(R.color.red13));
		}
	}
	
	private static class CountdownHandler extends Handler {
		
		private WeakReference<VerifiCodeActivity> activityRef;
		
		private CountdownHandler(VerifiCodeActivity activity) {
			activityRef = new WeakReference<VerifiCodeActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VerifiCodeActivity activity = activityRef.get();
			if (activity != null) {
				// Each tick shows "Ns", lowers the count and schedules the next tick in 1000 ms.
				// Starting from 60, this shows 60 down to 1 over 60 ticks; at 0 it shows the
				// resend text in red, makes it clickable and resets the count to 60.
				if(msg.what == 1){
					if (activity.countDown > 0 ) {
						String text = activity.countDown + "s后重发";
						activity.countDownView.setText(text);
						activity.countDownView.setClickable(false);
						activity.countDown--;
						sendEmptyMessageDelayed(1, 1000);
					} else {
						activity.countDownView.setText("重新发送");
						activity.countDownView.setTextColor(activity.getResources().getColor(R.color.red13));
						activity.countDownView.setClickable(true);
						activity.countDown = 60;
						removeMessages(1);
					}
				}else if(msg.what == 2){
					// Tells listeners the phone check is done, then closes this screen.
					EventBus.getDefault().post(new PhoneCheckCloseEvent());
					activity.finish();
				} else if (msg.what == 3) {
					activity.codeInputView.setInputType(InputType.TYPE_CLASS_PHONE);
				}
			}
		}
		
	}
	
	/**
	 * doInBackground calls requestSms on a worker thread, and onPostExecute passes its result to
	 * onSmsResult on the main thread.
	 */
	private static class SmsRequestTask extends BaseAsyncTask {

		private WeakReference<VerifiCodeActivity> activityRef;
		private String phone = null;
		
		private SmsRequestTask(VerifiCodeActivity activity) {
			activityRef = new WeakReference<VerifiCodeActivity>(activity);
		}
		
		protected ZHResponse<String> requestSms(String... params) {
			ZHResponse<String> code = null;
			try {
				phone = params[0];
				// The fixed argument 1 matches the one used by checkSmsCode. Any exception yields
				// null, which onSmsResult treats as a failure.
				code = activityRef.get().downloader.getSmsCode(phone,1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return code;
		}
		
		protected void onSmsResult(ZHResponse<String> smsRes) {
			VerifiCodeActivity activity = activityRef.get();
			if (activity != null) {
				if(activity.loadingView != null){
					activity.loadingView.setVisibility(View.GONE);
				}
				if (smsRes != null) {
					// Only code 200 counts as sent. Failure or a null response re-enables the
					// resend text in red without restarting the countdown.
					if (smsRes.getCode() == 200) {
						activity.showToast("验证码发送成功！");
						activity.handler.sendEmptyMessage(1);
					} else {
						activity.showToast("验证码获取失败！");
						activity.countDownView.setClickable(true);
						activity.countDownView.setTextColor(activity.getResources().getColor(R.color.red13));
					}
				} else {
					activity.showToast("验证码获取失败！");
					activity.countDownView.setClickable(true);
					activity.countDownView.setTextColor(activity.getResources().getColor(R.color.red13));
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return requestSms((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSmsResult((ZHResponse<String>) result);
		}
	}
	
	private static class VerifyCodeTask extends BaseAsyncTask {

		private WeakReference<VerifiCodeActivity> activityRef;
		
		private VerifyCodeTask(VerifiCodeActivity activity) {
			activityRef = new WeakReference<VerifiCodeActivity>(activity);
		}
		
		protected ZHResponse<String> requestVerify(String... params) {
			ZHResponse<String> data = null;
			try {
				VerifiCodeActivity activity = activityRef.get();
				if (activity != null) {
					String code = params[0];
					// Sends the phone number from the intent together with the typed code.
					data = activity.downloader.checkSmsCode(activity.phoneNum, code, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		protected void onVerifyResult(ZHResponse<String> verifyRes) {
			VerifiCodeActivity activity = activityRef.get();
			if (activity != null) {
				activity.loadingView.setVisibility(View.GONE);
				// On code 200 it hides the keyboard, swaps to the success layout, hides the back
				// button and queues the close message for 2000 ms later.
				if (verifyRes != null && verifyRes.getCode() == 200) {
					activity.hideKeyboard(activity.codeInputView);
					activity.inputLayout.setVisibility(View.GONE);
					activity.successLayout.setVisibility(View.VISIBLE);
					activity.backButton.setVisibility(View.GONE);
					activity.handler.sendEmptyMessageDelayed(2, 2000);
					if (activity.needRefresh) {
						AccountRefresher.refresh();
					}
				}else{
					// The server message replaces the failure text only when it is non-empty;
					// otherwise the layout's own text stays.
					activity.failView.setVisibility(View.VISIBLE);
					String msy = verifyRes != null ? verifyRes.getMessage() : null;
					if(!TextUtils.isEmpty(msy)){
						activity.failView.setText(msy);
					}
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return requestVerify((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onVerifyResult((ZHResponse<String>) result);
		}
	}
}
