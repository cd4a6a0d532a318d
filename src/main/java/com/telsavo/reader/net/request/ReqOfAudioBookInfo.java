/*
 * Requests the details of one audio program, keyed by its fmRadioId.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 听书单本信息
 */
public class ReqOfAudioBookInfo extends ZHReq implements Serializable {

    public ReqOfAudioBookInfo(Context context, Type type, long fmRadioId) {
        super(context, type);
        // The id is sent as decimal text; zero or negative ids are forwarded unchanged.
        mParams.put("fmRadioId", fmRadioId + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_LISTEN_PROGRAM_ONCE;
	}

}
