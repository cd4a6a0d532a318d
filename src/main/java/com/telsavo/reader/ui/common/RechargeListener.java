/*
 * Receives the wallet payment result. State code 0 shows a success toast, refreshes the account,
 * sets RESULT_OK and closes the recharge page, while any other code only shows a "payment not
 * completed" toast.
 */
package com.telsavo.reader.ui.common;

import android.app.Activity;

import com.baidu.android.pay.PayCallBack;
import com.telsavo.reader.account.AccountRefresher;

import app.toast.ToastUtils;

/**
 * 百度钱包支付结果：成功（0）时刷新账户并关闭充值页，其余提示支付未完成
 */
class RechargeListener implements PayCallBack {
	private final RechargeActivity activity;

	RechargeListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int stateCode, String payDesc) {
		if (stateCode == 0) {
			ToastUtils.show(activity, "充值成功");
			AccountRefresher.refresh();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			ToastUtils.show(activity, "支付未完成");
		}
	}

	@Override
	public boolean isHideLoadingDialog() {
		return false;
	}
}
