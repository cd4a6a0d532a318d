/*
 * Sends the registration request on its own thread. On success it saves the returned account and
 * calls notifyRegistered on the UI thread. Otherwise it toasts the server's message, or the
 * network error string when the request throws.
 */
package com.telsavo.reader.ui.common;

import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;

import account.Account;
import account.AccountManager;
import app.toast.ToastUtils;

/**
 * 注册请求线程：注册成功后保存新账号并通知注册页面，失败时提示服务器返回的信息
 */
class RegisterTask extends Thread {

	private final ActivityRegister activity;
	private final String username;
	private final String password;
	private final String email;

	RegisterTask(ActivityRegister activity, String username, String password, String email) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.email = email;
	}

	@Override
	public void run() {
		String message;
		try {
			ZHResponse<ResultAccountBean> response = new Downloader(activity).register(username, password, email);
			// Success needs both code 200 and a result, and the early return skips the toast path
			// below.
			if (response.getCode() == 200 && response.getResult() != null) {
				AccountManager.getInstance().saveAccount(Account.fromAccountBean(response.getResult()));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.notifyRegistered();
					}
				});
				return;
			}
			message = response.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			message = activity.getString(com.telsavo.reader.R.string.net_error);
		}
		// The message is copied into a final local because the anonymous Runnable can only capture
		// final or effectively final variables, and message is assigned on two paths.
		final String toast = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(activity, toast);
			}
		});
	}
}
