/*
 * Requests extra cover-page information for a book, with an optional params string.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 书籍封面页面额外信息
 * 
 */
public class ReqOfBookCoverExtra extends ZHReq implements Serializable {

	public ReqOfBookCoverExtra(Context context, Type type, int bookId,
			String params) {
		super(context, type);
		mParams.put("bookId", bookId + "");
		// A null params leaves the key out of the request entirely instead of sending an empty
		// value.
		if (params != null)
			mParams.put("params", params);
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BOOK_COVER_EXTRA;
	}
}
