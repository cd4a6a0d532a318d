/*
 * Presenter for one-click login, fixed to verify type 2, which turns a successful carrier
 * verification into a signed-in account. It runs a chain of steps: loginWithVerify exchanges the
 * verify result for a login token, fetchAccount loads the account with that token, and
 * LoginHelper.onLoginResponse applies it. Each step's failure, including a null or unsuccessful
 * response or an empty token, shows the same failure toast and calls onLoginSuccess on the view.
 * Success runs post-login work: teenager-state sync, a toast, analytics, an event-bus flag,
 * optional navigation to the main screen, and push registration upload.
 */
package app.author

import analytics.EventTracker
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import androidx.annotation.DrawableRes
import app.event.FlagEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.push.AppContextProvider
import app.teenager.TeenagerManager
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.StringUtils
import app.login.LoginHelper
import cn.fly.verify.pure.entity.VerifyResult
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.LoginResult
import com.telsavo.reader.net.bean.ResultAccountBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.home.ActivityMain

/**
 * 登录验证Presenter, 来自一键登录
 */
class OneClickLoginPresenter(oneClickVerifyModel: LoginVerifyHost) : OneClickBasePresenter(oneClickVerifyModel, 2) {
    /**
     * Only assigned here, from model.isOneKeyEnabled(), after the base class has read the bundle.
     */
    var privilegeEnabled = false

    override fun clearView() {
        super.clearView()
    }

    override fun attachView(layoutView: LoginLayoutView) {
        super.attachView(layoutView)
    }

    override fun initFromBundle(bundle: Bundle?) {
        super.initFromBundle(bundle)
        // Must run after super.initFromBundle; the value comes from the model, not from the
        // bundle.
        privilegeEnabled = model.isOneKeyEnabled()

    }

    override fun onVerifyComplete(data: VerifyResult) {
        verifyLoginToken(data)
    }

    /**
     * 快速登录
     */
    private fun performQuickLogin(response: ZHResponse<ResultAccountBean>) {
        // onDone runs only once LoginHelper has processed the account response.
        LoginHelper.getInstance()
            .onLoginResponse(TelsaVoApp.mApp, response, object : LoginHelper.LoginCallback {
                override fun onDone() {
                    TeenagerManager.syncTeenagerState()
                    val findContext = view?.getContext()?.applicationContext
                        ?: TelsaVoApp.mApp
                    showToast(StringUtils.getTrimmedString(findContext, R.string.a9u))
                    EventTracker.trackEvent("login_#_quicklogin_succeed")
                    // Posts FlagEvent(true) on the default EventBus so subscribers can react to
                    // the login.
                    org.greenrobot.eventbus.EventBus.getDefault().post(FlagEvent(true))

                    view?.onLoginSuccess()

                    // 按登录类型跳转首页
                    try {
                        // Only loginType typeJumpMain opens the main screen. Any exception is
                        // caught here, so a navigation failure does not skip the registration step
                        // below.
                        if (loginType == LoginHelper.typeJumpMain) {
                            val context = model.getCurrentActivity()
                            if (context != null) {
                                val invokeActivity = ClickUtils.getActivity(context)
                                if (invokeActivity != null) {
                                    invokeActivity.startActivity(
                                        Intent(
                                            context,
                                            ActivityMain::class.java
                                        )
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    try {
                        val app = TelsaVoApp.mApp
                        if (app != null) {
                            // Uploads the push registration id only when one exists, in its own
                            // try block, so errors stay local.
                            val id = AppContextProvider.getRegistrationId(app)
                            if (!TextUtils.isEmpty(id)) {
                                ReaderApi.postRegId(id)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    private fun showLoginFailure() {
        val findContext = view?.getContext()?.applicationContext
            ?: TelsaVoApp.mApp
        showToast(StringUtils.getTrimmedString(findContext, R.string.t7))
        view?.onLoginSuccess()
    }

    private fun processLoginResult(
        resp: ZHResponse<LoginResult>,
        nb: SimpleResponseCallback<ZHResponse<LoginResult>>,
    ) {
        // Continues only when the callback judges the response successful and the result has a
        // non-empty token; every other case ends in the failure toast.
        if (nb.isSuccess(resp)) {
            val result = resp.result
            if (result != null && !TextUtils.isEmpty(result.token)) {
                loginWithToken(result)
                return
            }
        }
        showLoginFailure()
    }

    private fun showAccountFailure() {
        val findContext = view?.getContext()?.applicationContext
            ?: TelsaVoApp.mApp
        showToast(StringUtils.getTrimmedString(findContext, R.string.t7))
        view?.onLoginSuccess()
    }

    private fun handleAccountResult(
        resp: ZHResponse<ResultAccountBean>,
        callback: SimpleResponseCallback<ZHResponse<ResultAccountBean>>,
    ) {
        // Login type 7 is stored before the login is applied. An exception from either call falls
        // through to the failure path.
        if (callback.isSuccess(resp) && resp.result != null) {
            try {
                AppPrefs.setLoginType(7)
                performQuickLogin(resp)
                return
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        showAccountFailure()
    }

    /**
     * The button background depends only on model.isFlyVerifyEnabled().
     */
    @get:DrawableRes
    val buttonBackgroundRes: Int
        get() = if (model.isFlyVerifyEnabled()) R.drawable.bg_flyverify_button else R.drawable.r_one_click_button

    /**
     * Returns 0 for a null paint; otherwise returns StringUtils.getFontHeight for that paint.
     */
    fun measureTextWidth(paint: TextPaint?): Int {
        if (paint == null) {
            return 0
        }
        return StringUtils.getFontHeight(paint)
    }

    /**
     * 校验快速登录
     */
    private fun verifyLoginToken(result: VerifyResult) {
        val callback: SimpleResponseCallback<ZHResponse<LoginResult>> = object : SimpleResponseCallback<ZHResponse<LoginResult>>() {
            override fun onError(loginResultZHResponse: ZHResponse<LoginResult>?, status: Int) {
                showLoginFailure()
            }

            override fun onSuccess(loginResultZHResponse: ZHResponse<LoginResult>?, status: Int) {
                if (loginResultZHResponse != null) {
                    // Passes itself along so processLoginResult can use its isSuccess check.
                    processLoginResult(loginResultZHResponse, this)
                } else {
                    showLoginFailure()
                }
            }
        }
        model.loginWithVerify(result, callback)

    }

    /**
     * 快速校验token通过后查询用户信息
     */
    private fun loginWithToken(result: LoginResult) {
        val nb: SimpleResponseCallback<ZHResponse<ResultAccountBean>> = object : SimpleResponseCallback<ZHResponse<ResultAccountBean>>() {
            override fun onError(tZHResponse: ZHResponse<ResultAccountBean>?, status: Int) {
                showAccountFailure()
            }

            override fun onSuccess(tZHResponse: ZHResponse<ResultAccountBean>?, status: Int) {
                if (tZHResponse != null) {
                    handleAccountResult(tZHResponse, this)
                } else {
                    showAccountFailure()
                }
            }
        }
        // A null token is sent as an empty string rather than skipping the request.
        model.fetchAccount(result.token ?: "", nb)

    }

    /**
     * 其他方式点击
     */
    fun onOtherLoginClicked() {
        // Reports the click before switching to password login.
        reportClick("other")
        startLogin()
    }
}
