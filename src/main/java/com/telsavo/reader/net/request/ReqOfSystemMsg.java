/*
 * Requests the system message list, optionally starting from a given message id.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 我 -- 系统消息
 * 
 */
public class ReqOfSystemMsg extends ZHReq implements Serializable {
	public ReqOfSystemMsg(Context context, Type type, long lastMsgId) {
		super(context, type);

		// A lastMsgId of 0 or less leaves the key out, so passing 0 requests the list with no
		// starting id.
		if(lastMsgId > 0)
			mParams.put("lastMsgId", lastMsgId + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_SYSTEM_MESSAGE;
	}
}
