/*
 * Registration form that checks the username, password and optional email, then hands them to a
 * RegisterTask. The checks run in a fixed order and stop at the first failure, showing one toast
 * and marking one field. notifyRegistered is package-visible, so a same-package task can call it;
 * it sends the "account_register" broadcast, sets result code 1000 and closes the page. A separate
 * button opens the login page and closes this one.
 */
package com.telsavo.reader.ui.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telsavo.reader.R;
import com.telsavo.reader.util.PageStatistics;
import app.toast.ToastUtils;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.view.LayoutEditComponent;

/**
 * 注册页面
 */
public class ActivityRegister extends FragmentActivity implements View.OnClickListener {

	private Button closeButton;
	private Button toLoginButton;
	LayoutEditComponent usernameInput ;
	LayoutEditComponent passwordInput ;
	LayoutEditComponent emailInput ;
	private Button loginButton ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}
	
	private void initViews() {
		closeButton = (Button) findViewById(R.id.setting_login_close);
		closeButton.setOnClickListener(this);
		
		toLoginButton = (Button) findViewById(R.id.setting_login_login);
		toLoginButton.setOnClickListener(this);
		
		usernameInput = (LayoutEditComponent) findViewById(R.id.setting_username);
		passwordInput = (LayoutEditComponent) findViewById(R.id.setting_password);
		// Sets the password field to password mode.
		passwordInput.setPasswordMode();
		emailInput = (LayoutEditComponent) findViewById(R.id.setting_email);
		
		loginButton = (Button) findViewById(R.id.setting_login);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_login_close :
			finish();
			break;
		case R.id.setting_login :
			String username = usernameInput.getText();
			String userpass = passwordInput.getText();
			String useremail = emailInput.getText();
			
			// An empty username or password marks only the username field, even when the password
			// is the empty one.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpass)) {
				ToastUtils.show(this, " 用户名或密码不能为空");
				usernameInput.setError( true);
			}
			else if (username.length() < 6 || username.length() > 16) {
				ToastUtils.show(this, " 用户名长度为6-16个字符");
				usernameInput.setError( true);
			}
			else if ( !username.matches("(?i)[a-z]\\w{5,15}") ) {
				ToastUtils.show(this, "用户名为以英文字母开头的，6-16个字母数字组成的字符");
				usernameInput.setError( true);
			}
			else if (userpass.length() < 6 || userpass.length() > 16) {
				ToastUtils.show(this, "密码长度为6-16个字符");
				passwordInput.setError( true);
			}
			else if ( !TextUtils.isEmpty(useremail)
					&& !useremail.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$") ) {
				ToastUtils.show(this, "请检查邮箱格式");
				emailInput.setError( true);
			}
			else new RegisterTask( this, username, userpass, useremail ).start();
			break;
		case R.id.setting_login_login :
			Intent intent = new Intent();
			intent.setClass( this, ActivityLogin.class );
			startActivity( intent );
			// The register page is finished, so going back from login does not return here.
			finish();
			break;
		default :
			break;
		}
	}

	/**
	 * Result code 1000 tells the caller that registration succeeded.
	 */
	final void notifyRegistered() {
		TelsaVoApp.mApp.sendBroadcast(new Intent("account_register"));
		setResult(1000);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageStatistics.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onPageResume(this);
	}
	
}
