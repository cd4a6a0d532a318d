/*
 * Requests opening a single gift bag, identified by its binding id and bag type.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 单个开启
 */
public class ReqOfGiftsCenterOpenOne extends ZHReq {

    public ReqOfGiftsCenterOpenOne(Context context, Type type, long giftBagBindId, long bagType) {
        super(context, type);
        mParams.put("giftBagBindId", giftBagBindId + "");
        // bagType is a long and, like the id, is sent as decimal text.
        mParams.put("bagType", bagType + "");
    }

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_GIFTS_CENTER_OPEN_ONE;
	}

}
