/*
 * Requests one page of a book's comments.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 书籍评论
 */
public class ReqOfBookComment extends ZHReq implements Serializable {

    public ReqOfBookComment(Context context, Type type, int pageNum, int sorts,
                            int inFlag) {
        super(context, type);
        // The first int argument (pageNum) is sent as bookId, the second (sorts) as chapterId and
        // the third (inFlag) as pageNum.
        mParams.put("bookId", String.valueOf(pageNum));
        mParams.put("chapterId", String.valueOf(sorts));
        mParams.put("pageNum", String.valueOf(inFlag));
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_COMMNET_LIST;
	}
}
