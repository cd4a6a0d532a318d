package com.telsavo.reader.c.a;

import com.telsavo.reader.net.response.ZHResponse;

/**
 * Answer of a TopicRequest: the parsed body (a ZHResponse, or null when the server sent no body)
 * goes to onSuccess, a transport failure to onError.
 */
public abstract class ResultCallback {

    protected abstract void onSuccess(Object result);

    protected abstract void onError(Throwable error);

    /**
     * Code 200 in the body counts as success; a null response does not.
     */
    protected boolean isSuccess(ZHResponse rs) {
        return rs != null && rs.getCode() == 200;
    }
}
