/*
 * Requests the content of one system message by its id.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 系统信息详情
 * 
 */
public class ReqOfSystemMsgDetail extends ZHReq implements Serializable {
	public ReqOfSystemMsgDetail(Context context, Type type, long msgId) {
		super(context, type);
		// msgId is sent as decimal text to the sysMsg read path.
		mParams.put("msgId", msgId + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_SYSTEM_MESSAGE_DETAIL;
	}

}
