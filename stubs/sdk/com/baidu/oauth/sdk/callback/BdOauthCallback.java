// Stand-in for Baidu OAuth SDK's com.baidu.oauth.sdk.callback.BdOauthCallback.
package com.baidu.oauth.sdk.callback;

import com.baidu.oauth.sdk.result.BdOauthResult;

public interface BdOauthCallback {
    void onSuccess(BdOauthResult result);

    void onFailure(BdOauthResult result);
}
