/*
 * Checks in the background whether the stored login token is still valid and brings the account in
 * line with the answer, after first recording the last open time read from preferences. A request
 * that throws ends the work with nothing changed. A rejected token is cleared both in the running
 * account and in stored preferences, and a valid one triggers a member status refresh.
 */
package com.telsavo.reader.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.telsavo.reader.utils.LogUtils;
import com.telsavo.reader.db.OpenTimeRecorder;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.CheckTokenBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;

public class VerifyAccountService extends IntentService {

	private static final String TAG = "VerifyAcountService";

	/**
	 * 创建一个新的服务实例
	 */
	public VerifyAccountService() {
		super(TAG);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service can only be started, not bound.
		return null;
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		OpenTimeRecorder.recordOpenTime(getSharedPreferences("APP_PREFER", MODE_PRIVATE).getLong("lastOpenTime", 0L));
		Downloader d = new Downloader(getApplicationContext());
		boolean valid = false;
		try {

			// A non-200 code or an invalid result counts as invalid. A failed network call
			// leaves the token as it is.
			ZHResponse<CheckTokenBean> response = d.checkToken();
			if (response.getCode() == 200 && response.getResult().isIsvalid()) {
				valid = true;
			}

		} catch (Exception ex) {
			LogUtils.d(TAG, "Token check could not complete");
			return;
		}
		if (!valid) {
			LogUtils.d(TAG, "verifyAccountService 401");
			// Invalidate Token
			RunTimeAccount.getInstance(getApplicationContext()).invalidateToken();
			SharedPreferences prefer = getSharedPreferences("USER_PREFER", MODE_PRIVATE);
			// The stored token is overwritten with an empty string rather than removed.
			prefer.edit().putString("token", "").commit();
		} else {
			LogUtils.d(TAG, "Account verified");
			RunTimeAccount.getInstance(getApplicationContext()).updateMemberStatus();
		}
	}

}
