/*
 * Requests the basic cover-page information of one book.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 获取封面页基本信息
 */
public class ReqOfBookCoverBase extends ZHReq implements Serializable {

    public ReqOfBookCoverBase(Context context, Type type, int bookId) {
        super(context, type);
        // bookId is the only parameter, sent as decimal text.
        mParams.put("bookId", bookId + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BOOK_COVER_BASE;
	}
}
