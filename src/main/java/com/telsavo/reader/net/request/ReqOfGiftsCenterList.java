/*
 * Requests one page of the gift-center list.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 礼品中心
 */
public class ReqOfGiftsCenterList extends ZHReq {

    public ReqOfGiftsCenterList(Context context, Type type, int pageNum) {
        super(context, type);
        // Only the page number is sent, as decimal text.
        mParams.put("pageNum", pageNum + "");
    }

    @Override
    public String getRequestUrl() {
        return ApiConstants.API_GIFTS_CENTER_LIST;
    }
}
