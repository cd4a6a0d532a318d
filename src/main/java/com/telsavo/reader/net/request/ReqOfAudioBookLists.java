/*
 * Requests one page of an audio program's catalog. Unlike most requests here, it adds its
 * parameters each time getRequestParams is called, not in the constructor.
 */
package com.telsavo.reader.net.request;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 获取听书列表
 */
public class ReqOfAudioBookLists extends ZHReq implements Serializable {

    /**
     * Default page size, read when a request is built with the four-argument constructor.
     */
    public static int fmPageSize = 20;

    /**
     * Copied from fmPageSize when the object is built, so later changes to the static value leave
     * existing requests unchanged.
     */
    private int pageSize = fmPageSize;

    private long fmRadioId;

    private int fmpPageNum = 0;
    public ReqOfAudioBookLists(Context context, Type type, long fmRadioId,int fmpPageNum) {
        super(context, type);
        this.fmRadioId = fmRadioId;
        this.fmpPageNum = fmpPageNum;
    }

    public ReqOfAudioBookLists(Context context, Type type, long fmRadioId,int fmpPageNum,int fmPageSize) {
        super(context, type);
        this.fmRadioId = fmRadioId;
        this.fmpPageNum = fmpPageNum;
        // Applies only to this request.
        this.pageSize = fmPageSize;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        // The parent's return value is discarded, and the three keys below are then put into
        // mParams. Because put replaces existing values, repeated calls give the same map. For
        // example, fmRadioId 7 and page 2 with the default size give fmRadioId=7, pageNum=2 and
        // pageSize=20.
        super.getRequestParams();
        mParams.put("fmRadioId", fmRadioId + "");
        mParams.put("pageNum", fmpPageNum + "");
        mParams.put("pageSize", pageSize+"");
        return mParams;
    }

    @Override
    public String getRequestUrl() {
        return ApiConstants.API_LISTEN_PROGRAM_LISTS;
    }

}
