/*
 * Requests the user information endpoint and adds no parameters of its own.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 用户基本信息获取请求
 * 
 */
public class ReqOfUserInfo extends ZHReq implements Serializable {

    public ReqOfUserInfo(Context context, Type type) {
        super(context, type);
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_USER_INFO;
	}

}
