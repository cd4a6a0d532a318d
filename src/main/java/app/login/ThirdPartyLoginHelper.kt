/*
 * Runs third-party login from start to finish. It sets up and opens the auth page for platform 1,
 * 3, 5 or 10. It then exchanges the auth result for a login token on the server and fetches the
 * account with that token. Finally it passes the account to LoginHelper, which calls
 * callback.complete when it is done. Each failure shows a toast and does not reach the callback.
 * Unknown platforms are ignored both when starting and when a result comes back.
 */
package app.login

import android.content.Context
import android.text.TextUtils
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import com.telsavo.reader.net.bean.LoginResult
import com.telsavo.reader.net.bean.ResultAccountBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.user.login.helper.ThreePartyAuth
import core.module.social.callback.AuthCallback
import core.module.social.model.AuthResult
import java.lang.ref.WeakReference

/**
 * 第三方登录：拉起授权页（1 微信、3 QQ、5 微博、10 百度），用授权结果换登录 token，再取账号，
 * 按统一的登录结果处理；登录完成后回调 callback。
 */
class ThirdPartyLoginHelper(private val callback: CompleteCallback) : AuthCallback {

    /**
     * A weak reference keeps the helper from holding the page alive while auth and network calls
     * are running. When the page is gone the application context is used instead.
     */
    private var contextRef: WeakReference<Context>? = null

    fun startThirdPartyLogin(context: Context, platform: Int) {
        contextRef = WeakReference(context)
        // The auth page clears its config when it closes, so it is prepared again before every start.
        when (platform) {
            1 -> ThreePartyAuth.prepareWxAuth("snsapi_userinfo", "telsavo_wx_login")
            3 -> ThreePartyAuth.prepareQqAuth("YOUR_QQ_APP_ID")
            5 -> ThreePartyAuth.prepareWeiboAuth(
                "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            )
            10 -> ThreePartyAuth.prepareBdAuth("YOUR_BAIDU_APP_KEY")
            else -> return
        }
        // The helper itself receives the auth outcome through the AuthCallback methods below.
        ThreePartyAuth.start(context, platform, this)
    }

    /**
     * Auth platforms and server login types differ: WeChat 1 and QQ 3 keep their number, Weibo 5
     * logs in as 2 and Baidu 10 as 5.
     */
    override fun onAuthSuccess(platform: Int, result: AuthResult) {
        val loginType = when (platform) {
            1 -> 1
            3 -> 3
            5 -> 2
            10 -> 5
            else -> return
        }
        // The access token and openId from the auth result are exchanged for a login token under
        // the mapped login type.
        ReaderApi.loginWithCode(result.accessToken, result.openId, loginType,
            object : SimpleResponseCallback<ZHResponse<LoginResult>>() {
                override fun onSuccess(response: ZHResponse<LoginResult>?, code: Int) {
                    val token = response?.result?.token
                    // A token is needed as well as success. Because the empty check passed, the
                    // token cannot be null in the !! below.
                    if (isSuccess(response) && !TextUtils.isEmpty(token)) {
                        fetchAccount(token!!)
                    } else {
                        showFailure(response?.message)
                    }
                }

                override fun onError(response: ZHResponse<LoginResult>?, code: Int) {
                    showFailure(response?.message)
                }
            })
    }

    private fun fetchAccount(token: String) {
        ReaderApi.getAccountByToken(token, object : SimpleResponseCallback<ZHResponse<ResultAccountBean>>() {
            override fun onSuccess(response: ZHResponse<ResultAccountBean>?, code: Int) {
                if (response != null && isSuccess(response) && response.result != null) {
                    // callback.complete runs only inside LoginHelper's completion block, after the
                    // login response has been handled.
                    LoginHelper.getInstance().onLoginResponse(contextRef?.get() ?: TelsaVoApp.mApp, response) {
                        callback.complete()
                    }
                } else {
                    showFailure(response?.message)
                }
            }

            override fun onError(response: ZHResponse<ResultAccountBean>?, code: Int) {
                showFailure(response?.message)
            }
        })
    }

    private fun showFailure(message: String?) {
        // A null or empty server message falls back to a general "try again later" text.
        ToastUtils.showLongWithAppContext(if (TextUtils.isEmpty(message)) "登录失败，请稍后重试" else message)
    }

    override fun onAuthError(platform: Int, message: String?) {
        showFailure(message)
    }

    override fun onAuthCancel(platform: Int) {
        // A cancelled auth shows its own toast instead of the failure text.
        ToastUtils.showLongWithAppContext("取消授权")
    }

    override fun onAppNotInstalled(platform: Int) {
    }
}
