/*
 * Requests the built-in books and adds no parameters of its own, only the URL.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 内置书籍
 * 
 * 
 */
public class ReqOfBuiltInBook extends ZHReq implements Serializable {

    public ReqOfBuiltInBook(Context context, Type type) {
        super(context, type);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BUILT_IN_BOOK;
	}
}
