/*
 * Requests one page of fan contribution records, keyed only by page number.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 粉丝贡献值
 * 
 */
public class ReqOfElraTec extends ZHReq implements Serializable {

	public ReqOfElraTec(Context context, Type type, int pageNum) {
		super(context, type);
		// The page number is sent as decimal text.
		mParams.put("pageNum", pageNum + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_FAN_SCORE;
	}

}
