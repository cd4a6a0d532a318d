/*
 * Asks the preview endpoint how many chapters can be bought automatically, given a book and its
 * current chapter.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 统计批量章节数
 */
public class ReqOfBatchChapter extends ZHReq implements Serializable {

    public ReqOfBatchChapter(Context context, Type type, int bookId, int curChapterId) {
        super(context, type);
        mParams.put("bookId", bookId + "");
        // Uses the key curChapterId, where the submit request uses startChapterId.
        mParams.put("curChapterId", curChapterId + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BATCH_BUY_CHAPTER;
	}

}
