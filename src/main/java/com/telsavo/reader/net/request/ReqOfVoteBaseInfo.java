/*
 * Requests the vote information for one book.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 投票基本信息
 * 
 */
public class ReqOfVoteBaseInfo extends ZHReq implements Serializable {
	public ReqOfVoteBaseInfo(Context context, Type type, long bookId) {
		super(context, type);
		// bookId is a long here and is sent as decimal text.
		mParams.put("bookId", bookId + "");
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_VOTE_BASE_INFO;
	}
}
