// Stand-in for Baidu OAuth SDK's com.baidu.oauth.sdk.result.BdOauthResult: the outcome of one authorization.
package com.baidu.oauth.sdk.result;

public class BdOauthResult {
    private final int resultCode;
    private final String resultMsg;
    private final String code;
    private final String state;

    public BdOauthResult(int resultCode, String resultMsg, String code, String state) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.code = code;
        this.state = state;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
