/*
 * Builds the WeChat prepay request for a recharge and sends it to the pay host.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 书签币充值(微信)
 * 
 */
public class ReqOfWeChat extends ZHReq implements Serializable {
	public ReqOfWeChat(Context context, Type type, int payAmount) {
		super(context, type);
		
		// payAmount is sent as decimal text. No range check is made here.
		mParams.put("payAmount", payAmount + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_RECHARGE_WECHAT;
	}
}
