/*
 * Handles the response to the order request. A parsed 200 response carrying an order goes to
 * RechargeActivity.startPayment. Otherwise the server's message or a generic failure toast is
 * shown, and HTTP failures also show the generic toast.
 */
package com.telsavo.reader.ui.common;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.net.OrderBean;
import com.telsavo.reader.net.response.ZHResponse;

import org.apache.http.Header;

import app.toast.ToastUtils;

/**
 * 下单回调：下单成功后用订单发起支付，失败时提示
 */
class OrderCallback extends TextHttpResponseHandler {
	private final RechargeActivity activity;

	OrderCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtils.show(activity, "下单失败，请稍后重试");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// An empty body counts as no response and falls through to the generic failure toast.
		ZHResponse<OrderBean> response = TextUtils.isEmpty(responseString) ? null
				: new ZHResponse<OrderBean>().fromJson(responseString, new TypeToken<ZHResponse<OrderBean>>() {
				});
		if (response != null && response.getCode() == 200 && response.getResult() != null) {
			RechargeActivity.startPayment(activity, response.getResult());
		} else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
			ToastUtils.show(activity, response.getMessage());
		} else {
			ToastUtils.show(activity, "下单失败，请稍后重试");
		}
	}
}
