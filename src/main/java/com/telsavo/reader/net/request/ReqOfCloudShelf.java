/*
 * Requests a cloud shelf sync for the given bookId string.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 云端同步书单
 * 
 */
public class ReqOfCloudShelf extends ZHReq implements Serializable {

    public ReqOfCloudShelf(Context context, Type type, String bookId) {
        super(context, type);
        // The string is put in exactly as passed, so its format is set by the caller.
        mParams.put("bookId", bookId);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_SYNC_ClOUD_BOOK_LIST;
	}

}
