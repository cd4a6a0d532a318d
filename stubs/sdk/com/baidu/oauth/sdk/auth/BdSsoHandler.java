// Stand-in for Baidu OAuth SDK's com.baidu.oauth.sdk.auth.BdSsoHandler (the Baidu sign-in host is not in this
// build): authorize reports cancel (-205), unless a test has set a result with setTestResult.
package com.baidu.oauth.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.oauth.sdk.callback.BdOauthCallback;
import com.baidu.oauth.sdk.dto.BdOauthDTO;
import com.baidu.oauth.sdk.result.BdOauthResult;

public class BdSsoHandler {
    public static final int RESULT_CODE_CANCEL = -205;

    private static BdOauthResult testResult;

    public BdSsoHandler(Activity activity) {
    }

    /** For tests: the result the next authorize succeeds with (null restores the cancel). */
    public static void setTestResult(BdOauthResult result) {
        testResult = result;
    }

    public void authorize(final BdOauthDTO params, final BdOauthCallback callback) {
        final BdOauthResult result = testResult;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(new BdOauthResult(RESULT_CODE_CANCEL, "cancel", null, params.state));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
