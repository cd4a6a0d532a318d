/*
 * Requests the circle message list, sending only the lastTime value.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CircleMsgRequest extends ZHReq implements Serializable {

    public CircleMsgRequest(Context context, Type type, long lastTime) {
        super(context, type);
        // The long is turned into decimal text, because mParams holds string values.
        mParams.put("lastTime", lastTime + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_CIRCLE_MESSAGE;
	}
}
