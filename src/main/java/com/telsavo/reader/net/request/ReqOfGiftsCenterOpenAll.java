/*
 * Requests opening every gift bag at once. No parameters are added, and the class is not
 * Serializable.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 全部开启
 */
public class ReqOfGiftsCenterOpenAll extends ZHReq {

    public ReqOfGiftsCenterOpenAll(Context context, Type type) {
        super(context, type);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_GIFTS_CENTER_OPEN_ALL;
	}

}
