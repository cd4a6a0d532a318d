/*
 * Requests one page of the user's spending records for a month.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 我 -- 消费记录
 * 
 */
public class ReqOfCostRecord extends ZHReq implements Serializable {
	public ReqOfCostRecord(Context context, Type type, int pageNum,
						   String date) {
		super(context, type);
		// The date string is sent unchanged under yearMonth, so the caller decides its format.
		mParams.put("yearMonth", date);
		mParams.put("pageNum", pageNum + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_COST_RECORD;
	}
}
