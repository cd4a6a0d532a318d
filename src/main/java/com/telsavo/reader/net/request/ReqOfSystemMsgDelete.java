/*
 * Requests deletion of system messages.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 删除系统消息
 * 
 */
public class ReqOfSystemMsgDelete extends ZHReq implements Serializable {
	public ReqOfSystemMsgDelete(Context context, Type type, long msgIds) {
		super(context, type);
		// Only one long id can be passed, sent as decimal text under the plural key msgIds.
		mParams.put("msgIds", msgIds + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_SYSTEM_MESSAGE_DELETE;
	}

}
