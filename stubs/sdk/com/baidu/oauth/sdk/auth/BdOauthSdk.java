// Stand-in for Baidu OAuth SDK's com.baidu.oauth.sdk.auth.BdOauthSdk: keeps the AuthInfo.
package com.baidu.oauth.sdk.auth;

public class BdOauthSdk {
    private static AuthInfo authInfo;

    public static void init(AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
