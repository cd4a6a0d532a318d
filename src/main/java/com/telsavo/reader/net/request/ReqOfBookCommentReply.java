/*
 * Requests one page of replies in a comment thread of a book.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ReqOfBookCommentReply extends ZHReq implements Serializable {

	public ReqOfBookCommentReply(Context context, Type type, long bookId,
			long threadId, int pageNum) {
		super(context, type);
		// All three values are converted to decimal text, and none of them is optional.
		mParams.put("bookId", "" + bookId);
		mParams.put("threadId", "" + threadId);
		mParams.put("pageNum", "" + pageNum);
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_COMMNET_REPLY_LIST;
	}

}
