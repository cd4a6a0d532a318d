/*
 * Builds the Alipay prepay request for a recharge and sends the amount to the pay host.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 书签币充值(支付宝)
 * 
 */
public class ReqOfAlipay extends ZHReq implements Serializable {
	public ReqOfAlipay(Context context, Type type, int payAmount) {
		super(context, type);
		// payAmount is sent as decimal text, so 30 becomes "30". No range check is made here.
		mParams.put("payAmount", payAmount + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_RECHARGE_ALIPAY;
	}

}
