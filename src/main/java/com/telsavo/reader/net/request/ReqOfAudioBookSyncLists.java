/*
 * Requests the audio shelf sync; it adds no parameters of its own and only chooses the sync URL.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 听音书架同步
 */
public class ReqOfAudioBookSyncLists extends ZHReq implements Serializable {

    public ReqOfAudioBookSyncLists(Context context, Type type) {
        super(context, type);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_SYNC_PROGRAM_LIST;
	}

}
