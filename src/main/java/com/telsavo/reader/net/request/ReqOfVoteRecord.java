/*
 * Requests one page of month-ticket or recommend-ticket records. The endpoint is chosen by a flag
 * given at construction.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 我 -- 自己的月票/推荐票记录
 * 
 */
public class ReqOfVoteRecord extends ZHReq implements Serializable {

	public static final String MONTH_RECORD_FLAG = "monthRecord";
	public static final String RECOMMEND_RECORD_FLAG = "recommendRecord";
	private String mFlag = "";

	public ReqOfVoteRecord(Context context, Type type, int pageNum, String type1) {
		super(context, type);
		mParams.put("pageNum", pageNum + "");
		mFlag = type1;
	}

	@Override
	public String getRequestUrl() {
		String url = "";
		// MONTH_RECORD_FLAG selects the month-ticket path and RECOMMEND_RECORD_FLAG the recommend
		// path. Any other value returns the empty string, and a null flag makes this switch throw
		// NullPointerException.
		switch (mFlag) {
			case MONTH_RECORD_FLAG:
				url = ApiConstants.API_MONTH_RECORD;
				break;
			case RECOMMEND_RECORD_FLAG:
				url = ApiConstants.API_RECOMMEND_RECORD;
				break;

		}
		return url;
	}
}
