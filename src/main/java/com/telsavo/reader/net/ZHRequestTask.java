/*
 * Performs one request in doInBackground and reports the outcome to a Handler from onPostExecute
 * as a Message. The raw body is fetched first; the literal body "401" becomes a response with code
 * 401, and any other body is parsed by the request itself. onPostExecute maps the result to a what
 * code (0 for code 200, 7 for 401, 5 for no response, 2 otherwise). It adds a Bundle with the
 * message text and, on success, the result, and returns the optional flag as msg.obj.
 */
package com.telsavo.reader.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.utils.LogUtil;

import java.io.Serializable;

/**
 * 网络请求任务，结果通过 Handler 回传
 */
public class ZHRequestTask extends BaseAsyncTask<ZHReq, Void, ZHResponse> {
    private Object requestFlag;
    private Handler mHandler;
    private final static String RETURN_HTTP_CODE_UNAUTHORIZED = "401";


    public ZHRequestTask(Handler handler){
        this.mHandler = handler;
    }

    public ZHRequestTask(Object flag, Handler handler) {
        this.requestFlag = flag;
        this.mHandler = handler;
    }

    @Override
    protected ZHResponse doInBackground(ZHReq... params) {
        // Only the first request is used, and execute must be given at least one, because this
        // index sits outside the try.
        ZHReq request = params[0];
        ZHResponse response = null;
        try {
            String content = request.getJsonContent(request.getRequestUrl(), request.getRequestParams(), true, (short) 1);
            LogUtil.print("ZHReq RequestUrl " + request.getRequestUrl() + ",ZHResponse doInBackground content " + content);

            if (content.equals(RETURN_HTTP_CODE_UNAUTHORIZED)) {
                response = new ZHResponse<Object>();
                response.setCode(401);
            } else {
                response = request.getResponseObj(content);
            }
        } catch (Exception e) {
            // Any failure, such as a parse error or a null body failing the equals check, leaves
            // response null, which onPostExecute reports as what 5.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ZHResponse response) {
        LogUtil.print("ZHResponse onPostExecute handler " + (mHandler == null) + " response  " + (response != null) + (response != null ? " code " + response.getCode()+ " result " + response.getResult() : ""));
        if (mHandler != null) {
            Message msg = Message.obtain();
            // For example, a response with code 500 keeps this default of 2 and still carries its
            // message text.
            msg.what = 2;
            Bundle data = new Bundle();
            if (response == null) {
                msg.what = 5;
            } else {
                if (response.getCode() == 200) {
                    msg.what = 0;
                    if (response.getResult() != null) {
                        // The result must implement Serializable or this cast throws on the main
                        // thread.
                        data.putSerializable(ZHREQUEST_RESULT, (Serializable) response.getResult());
                    }
                }else if(response.getCode() == 401){
                	msg.what = 7;
                }
            }
            // msg.obj stays null when no flag was given, as with the one-argument constructor, so
            // a receiver can only match replies by flag when one was passed.
            if (requestFlag != null) {
                msg.obj = requestFlag;
            }
            // When there is no response or no message, the fixed fallback text is stored instead,
            // so the MESSAGE key is always present in the Bundle.
            if (response != null && response.getMessage() != null) {
                data.putString(MESSAGE, response.getMessage());
            } else {
                data.putString(MESSAGE, "数据返回空");
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
            super.onPostExecute(response);
        }
    }

    public static final String ZHREQUEST_RESULT = "data";
    public static final String MESSAGE = "message";
}
