/*
 * Requests one page of the user's recharge records.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ReqOfRechargeRecord extends ZHReq implements Serializable {
	public ReqOfRechargeRecord(Context context, Type type, int pageNum) {
		super(context, type);
		// pageNum is the only parameter, sent as decimal text.
		mParams.put("pageNum", pageNum + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_RECHARGE_RECORD;
	}

}
