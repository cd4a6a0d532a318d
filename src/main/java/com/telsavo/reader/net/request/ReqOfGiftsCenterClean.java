/*
 * Requests that all gift-center entries be deleted. It adds no parameters and, unlike most
 * requests here, is not Serializable.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 全部删除
 */
public class ReqOfGiftsCenterClean extends ZHReq {

    public ReqOfGiftsCenterClean(Context context, Type type) {
        super(context, type);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_GIFTS_CENTER_CLEAN;
	}

}
