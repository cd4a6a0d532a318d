/*
 * Runs a third-party sign-in for QQ, WeChat, Weibo or Baidu inside a short-lived activity and
 * reports the outcome to one static AuthCallback. Callers first store that platform's settings
 * with the matching prepare method, then call start, which checks them, saves the callback and
 * launches the activity with the platform code in the intent. onCreate reads the code and
 * authorize hands off to the chosen SDK. Results coming back through onActivityResult go to
 * whichever SDK handler this instance created, and the listeners turn them into success, cancel or
 * error. onDestroy wipes the callback and every prepared setting, so each sign-in needs fresh
 * prepare calls.
 */
package com.telsavo.reader.ui.user.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.oauth.sdk.auth.BdOauthSdk;
import com.baidu.oauth.sdk.auth.BdSsoHandler;
import com.baidu.oauth.sdk.callback.BdOauthCallback;
import com.baidu.oauth.sdk.dto.BdOauthDTO;
import com.baidu.oauth.sdk.result.BdOauthResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.telsavo.reader.R;

import app.reader.core.net.api.AccountApi;
import app.util4.ActivityNavigator;
import core.module.social.callback.AuthCallback;
import core.module.social.model.AuthResult;
import app.share.qq.QqShareUtils;
import core.module.social.wechat.WxApiFactory;

import java.util.UUID;

import org.json.JSONObject;

public class ThreePartyAuth extends Activity {
    /**
     * Static so that the caller of start and the activity instance created by the system share it;
     * set by start, read by every listener and cleared in onDestroy.
     */
    private static AuthCallback callback;
    private QqAuthListener qqListener;
    private WeiboAuthListener weiboListener;
    private BdSsoHandler baiduSsoHandler;
    /**
     * This field and the other static settings are filled only by the prepare methods;
     * checkPrepared tests them before launch and onDestroy nulls them all.
     */
    private static String qqAppId;
    private static String wxState;
    private static String wxScope;
    private static String weiboScope;
    private static String weiboAppKey;
    private static String weiboRedirectUri;
    private static String baiduAppKey;
    /**
     * Platform code read from the launch intent; -1 when the extra is absent, which matches no
     * branch in authorize, so no SDK flow starts.
     */
    private int platform = -1;
    private IWBAPI weiboApi;

    /**
     * Turns the Baidu SDK result into an AuthResult: success carries the authorization code and
     * state with an empty uid. Both outcomes finish the activity in finally, even when the
     * callback throws.
     */
    private final BdOauthCallback baiduCallback = new BdOauthCallback() {
        @Override
        public void onSuccess(BdOauthResult bdOauthResult) {
            try {
                if (callback != null) {
                    AuthResult oauthInfo = new AuthResult();
                    oauthInfo.setCode(bdOauthResult.getCode());
                    oauthInfo.setState(bdOauthResult.getState());
                    oauthInfo.setUid("");
                    callback.onAuthSuccess(platform, oauthInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }

        @Override
        public void onFailure(BdOauthResult bdOauthResult) {
            try {
                // A null result reports nothing to the caller, but the activity still finishes.
                if (callback != null && bdOauthResult != null) {
                    // -205 为取消，其他为错误代码
                    if (bdOauthResult.getResultCode() == -205) {
                        callback.onAuthCancel(platform);
                    } else {
                        callback.onAuthError(platform, bdOauthResult.getResultMsg());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }
    };


    /**
     * Throws RuntimeException before anything launches when the platform code is unknown or its
     * settings look unprepared. For WeChat it throws only when scope and state are both null, and
     * for Weibo only when key, redirect URI and scope are all null, so one set value is enough to
     * pass.
     */
    public static void checkPrepared(int platform) {
        // 3: QQ, 1: 微信, 5: 微博, 10: 百度
        if (platform == 3) {
            if (qqAppId == null) {
                throw new RuntimeException("the prepareQQAuth must be called firstly before authorize qq");
            }
        } else if (platform == 1) {
            if (wxScope == null && wxState == null) {
                throw new RuntimeException("the prepareWXAuth must be called firstly before authorize wechat");
            }
        } else if (platform == 5) {
            if (weiboAppKey == null && weiboRedirectUri == null && weiboScope == null) {
                throw new RuntimeException("the prepareWeiboAuth must be called firstly before authorize weibo");
            }
        } else if (platform == 10) {
            if (baiduAppKey == null) {
                throw new RuntimeException("the prepareBdAuth must be called firstly before authorize bd");
            }
        } else {
            throw new RuntimeException("the platform that want to be authorized must be AUTHOR_QQ or AUTHOR_WX or AUTHOR_WEIBO");
        }
    }

    /**
     * Each prepare method only stores values in static fields. They must be called again before
     * every start, because onDestroy of the previous sign-in clears them.
     */
    public static void prepareBdAuth(String appKey) {
        baiduAppKey = appKey;
    }

    public static void prepareQqAuth(String appId) {
        qqAppId = appId;
    }

    public static void prepareWxAuth(String scope, String state) {
        wxScope = scope;
        wxState = state;
    }

    public static void prepareWeiboAuth(String appKey, String redirectUrl, String scope) {
        weiboAppKey = appKey;
        weiboRedirectUri = redirectUrl;
        weiboScope = scope;
    }

    public static void start(Context context, int platform, AuthCallback callback) {
        // checkPrepared may throw before the callback is replaced or the activity is started, so
        // on a failed check nothing launches and the stored callback stays as it was.
        ThreePartyAuth.checkPrepared(platform);
        Intent authIntent = new Intent(context, ThreePartyAuth.class);
        authIntent.putExtra("platform", platform);
        ThreePartyAuth.callback = callback;
        ActivityNavigator.INSTANCE.startActivity(context, authIntent);
    }

    /**
     * Called once from onCreate. It starts the SDK flow for platform and creates only that
     * platform's listener or handler, which is what onActivityResult later checks for.
     */
    private void authorize() {
        if (platform == 3) {
            if (null == qqListener) {
                qqListener = new QqAuthListener();
            }
            try {
                // The Tencent instance is shared through QqShareUtils and created lazily from
                // qqAppId on first use.
                if (QqShareUtils.tencent == null) {
                    QqShareUtils.init(getApplicationContext(), qqAppId);
                }
                Tencent qqApi = QqShareUtils.tencent;
                // If init still leaves no Tencent instance, no login starts and no callback fires.
                if (qqApi != null) {
                    qqApi.login(ThreePartyAuth.this, "all", qqListener);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else if (platform == 1) {
            // The WeChat request carries the prepared scope and state. The activity finishes right
            // after sending it, or after reporting that the WeChat app is missing, so no WeChat
            // reply is handled in this class.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = wxScope;
            req.state = wxState;
            IWXAPI api = WxApiFactory.getApi(this, "YOUR_WECHAT_APP_ID");
            if (api != null && api.isWXAppInstalled()) {
                api.sendReq(req);
            } else {
                if (null != callback) {
                    callback.onAppNotInstalled(platform);
                }
            }
            finish();
        } else if (platform == 5) {
            // The Weibo API object is created once per activity and registered with the prepared
            // key, redirect URI and scope before authorize. The result reaches weiboListener
            // through onActivityResult.
            AuthInfo authInfo = new AuthInfo(this, weiboAppKey, weiboRedirectUri, weiboScope);
            if (weiboApi == null) {
                weiboApi = WBAPIFactory.createWBAPI(this);
            }
            weiboApi.registerApp(this, authInfo);
            if (null == weiboListener) {
                weiboListener = new WeiboAuthListener();
            }
            weiboApi.authorize(this, weiboListener);
        } else if (platform == 10) {
            // An empty or null key reports an error and finishes without starting the SDK.
            if (TextUtils.isEmpty(baiduAppKey)) {
                if (null != callback) {
                    callback.onAuthError(platform, "baidu app key is empty");
                }
                finish();
                return;
            }
            try {
                // The SDK is initialised on every attempt with the prepared key, a callback URL
                // formatted by AccountApi and the basic scope.
                BdOauthSdk.init(new com.baidu.oauth.sdk.auth.AuthInfo(this, baiduAppKey,
                        AccountApi.formatUrl("https://passport.novelsite.example/webcallback/baidu"),
                        "basic"));
                if (baiduSsoHandler == null) {
                    baiduSsoHandler = new BdSsoHandler(this);
                }
                BdOauthDTO params = new BdOauthDTO();
                params.oauthType = 0;
                // A fresh random UUID is sent as state for each attempt and comes back through
                // getState on success.
                String uuid = UUID.randomUUID().toString();
                params.state = uuid;
                baiduSsoHandler.authorize(params, baiduCallback);
            } catch (Exception e) {
                // If setup or authorize throws, the exception is only printed and no callback
                // fires.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK gets the result only if this instance created its handler. Because authorize
        // creates just the one for its platform, at most one of these three forwards actually
        // runs.
        try {
            if (null != qqListener) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            }
            if (null != weiboApi) {
                weiboApi.authorizeCallback(this, requestCode, resultCode, data);
            }
            if (null != baiduSsoHandler) {
                baiduSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        platform = intent.getIntExtra("platform", -1);
        authorize();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static settings here means a later start without new prepare calls fails
        // checkPrepared; for example, a QQ start finds qqAppId null and throws.
        super.onDestroy();
        callback = null;
        qqListener = null;
        weiboListener = null;
        baiduSsoHandler = null;
        qqAppId = null;
        wxState = null;
        wxScope = null;
        weiboScope = null;
        weiboAppKey = null;
        weiboRedirectUri = null;
        platform = -1;
        baiduAppKey = null;
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only passes the new intent to the analytics helper; it does not restart authorization.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    /**
     * Returns the callback of the current sign-in, or null after onDestroy has run.
     */
    public static AuthCallback getCallback() {
        return callback;
    }

    /**
     * Builds an AuthResult from the Tencent login response, using the openid and access_token
     * fields of the returned JSON and an empty uid.
     */
    public class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            try {
                // If the cast or a key lookup fails, the exception is only printed and no callback
                // fires, though finally still finishes the activity.
                JSONObject data = (JSONObject) object;
                String openId = data.getString("openid");
                String accessToken = data.getString("access_token");
                if (null != callback) {
                    AuthResult oauthInfo = new AuthResult();
                    oauthInfo.setOpenId(openId);
                    oauthInfo.setAccessToken(accessToken);
                    oauthInfo.setUid("");
                    callback.onAuthSuccess(platform, oauthInfo);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                finish();
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            if (null != callback) {
                callback.onAuthError(platform, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (null != callback) {
                callback.onAuthCancel(platform);
            }
            finish();
        }

        @Override
        public void onWarning(int code) {

        }
    }

    public class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onComplete(final Oauth2AccessToken oauth2AccessToken) {
            try {
                // The token is handled through runOnUiThread, and finish is called in finally once
                // the Runnable has been run or queued.
                runOnUiThread(() -> handleToken(oauth2AccessToken));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }

        /**
         * A valid session gives an AuthResult with the Weibo uid, the access token and an empty
         * openId. An invalid one reports an error whose text is the localized failure string
         * followed by the token's expiry time.
         */
        private void handleToken(Oauth2AccessToken oauth2AccessToken) {
            if (oauth2AccessToken.isSessionValid()) {
                String uid = oauth2AccessToken.getUid();
                String accessToken = oauth2AccessToken.getAccessToken();
                if (null != callback) {
                    AuthResult oauthInfo = new AuthResult();
                    oauthInfo.setOpenId("");
                    oauthInfo.setAccessToken(accessToken);
                    oauthInfo.setUid(uid);
                    callback.onAuthSuccess(platform, oauthInfo);
                }
            } else {
                String expiresTime = String.valueOf(oauth2AccessToken.getExpiresTime());
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(expiresTime)) {
                    message += "expiresTime: " + expiresTime;
                }
                if (null != callback) {
                    callback.onAuthError(platform, message);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (null != callback) {
                callback.onAuthError(platform, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (null != callback) {
                callback.onAuthCancel(platform);
            }
            finish();
        }
    }
}
