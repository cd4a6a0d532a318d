/*
 * Requests the startup-screen advertisement.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 启动页广告
 * 
 */
public class ReqOfSplashAd extends ZHReq implements Serializable {

    public ReqOfSplashAd(Context context, Type type, int width) {
        super(context, type);
        // The width argument is sent as decimal text under the key dpi.
        mParams.put("dpi", width+"");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_ADVERTISEMENT_URL;
	}

}
