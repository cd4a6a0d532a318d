/*
 * Submits an automatic purchase of several chapters, sending the book id, the starting chapter and
 * orderNum.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @Description 自动购买多章
 */
public class ReqOfBatchBuyChapters extends ZHReq implements Serializable {

    public ReqOfBatchBuyChapters(Context context, Type type, int bookId,
                                 int startChapterId, int orderNum) {
        super(context, type);
        mParams.put("bookId", bookId + "");
        mParams.put("startChapterId", startChapterId + "");
        // All three ints are sent as decimal text. The matching count comes from
        // ReqOfBatchChapter, which uses the preView path.
        mParams.put("orderNum", orderNum + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BATCH_BUY_CHAPTER_SUBMIT;
	}

}
