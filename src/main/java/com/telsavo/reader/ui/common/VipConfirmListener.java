package com.telsavo.reader.ui.common;

import android.content.Intent;
import android.view.View;

import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.response.BalanceBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;

import app.toast.ToastUtils;
import app.util4.ZhAsyncTask;

/**
 * In purchase mode buys the chosen months (the tag of the chosen option) with the balance: when
 * the balance covers it the new expiry is fetched and shown, otherwise the page turns into a
 * recharge page. In recharge mode opens the recharge page.
 */
class VipConfirmListener implements View.OnClickListener {
	private final ActivityVip activity;

	VipConfirmListener(ActivityVip activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.purchaseMode == VipPurchaseMode.RECHARGE_MONEY) {
			activity.startActivity(new Intent(activity, RechargeActivity.class));
			return;
		}
		final int months = (Integer) activity.selectedComponent.getTag();
		new ZhAsyncTask<Void, Void, ZHResponse<BalanceBean>>() {
			@Override
			public ZHResponse<BalanceBean> doInBackground(Void... params) {
				try {
					ZHResponse<BalanceBean> response = new Downloader(activity).buyMember(months);
					if (response.getCode() == 200 && response.getResult() != null) {
						RunTimeAccount account = RunTimeAccount.getInstance(activity);
						account.updateBalance((long) response.getResult().getBalance());
						if (response.getResult().getAfford() == 1) {
							account.updateMemberStatus();
						}
					}
					return response;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public void onPostExecute(ZHResponse<BalanceBean> response) {
				if (response == null) {
					ToastUtils.showShort(activity, "网络异常，请稍后重试");
				} else if (response.getCode() != 200 || response.getResult() == null) {
					ToastUtils.showShort(activity, response.getMessage());
				} else if (response.getResult().getAfford() == 1) {
					activity.showSuccess();
				} else {
					activity.showFailure();
				}
			}
		}.execute();
	}
}
