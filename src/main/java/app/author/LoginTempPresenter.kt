/*
 * Chooses which login screen to open. readIntentArgs sets the options, then startLogin either asks
 * the server whether verify login is on or goes straight to dealLoginEnd. When it is on, the
 * presenter pre-verifies the phone number, and a masked number opens the one-key page through the
 * view's onLoginUseEnd. Every failure along the way falls back to dealLoginEnd, which picks the
 * verify, one-key or password page. Async results stop quietly once the view is gone. getModel()!!
 * calls need a model, or they throw.
 */
package app.author

import account.Account
import account.AccountManager
import analytics.events.EventTracker
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.account.session.BaseDataHolder
import app.login.LoginHelper
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.StringUtils
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.LoginUseJV
import com.telsavo.reader.net.response.ZHResponse

class LoginTempPresenter constructor(loginTempModel: VerifyLoginModel) :
    BaseDataHolder<VerifyLoginModel?, LoginTempView?>(loginTempModel) {
    /**
     * These start from LoginHelper values; readIntentArgs replaces them only when the matching
     * extra is present.
     */
    var loginType: Int = LoginHelper.loginType
    private var showType: Boolean = true
    var isLoginWithTyrant: Boolean = false
    var invokedWithTask: Boolean = false
    var forumType: Int = LoginHelper.forumType
    /**
     * This is a constant true, so one-key gating depends only on the model's isOneKeyLoginEnable.
     */
    private val isOneKeyLoginEnable: Boolean = true
    /**
     * The default of 2 counts as a one-key type under VerifyLoginModelImpl, because it is not 1.
     */
    var loginTypeWithoutView: Int = 2

    override fun clearView() {
        super.clearView()
    }

    override fun setView(view: LoginTempView?) {
        super.setView(view)
    }

    /**
     * A missing extra leaves its field as it was, except forumType, which resets to
     * LoginHelper.forumType. The extras "verifyType" and "privilege" set loginTypeWithoutView and
     * isLoginWithTyrant.
     */
    fun readIntentArgs(intent: Intent?) {
        if (intent == null) {
            return
        }
        if (intent.hasExtra("loginType")) {
            loginType = intent.getIntExtra("loginType", LoginHelper.loginType)
        }
        if (intent.hasExtra("showType")) {
            showType = intent.getBooleanExtra("showType", true)
        }
        if (intent.hasExtra("forumType")) {
            forumType = intent.getIntExtra("forumType", LoginHelper.forumType)
        } else {
            forumType = LoginHelper.forumType
        }
        if (intent.hasExtra("verifyType")) {
            loginTypeWithoutView =
                intent.getIntExtra("verifyType", 2)
        }
        if (intent.hasExtra("privilege")) {
            isLoginWithTyrant =
                intent.getBooleanExtra("privilege", false)
        }
        if (intent.hasExtra("invokedWithTask")) {
            invokedWithTask =
                intent.getBooleanExtra("invokedWithTask", false)
        }
    }


    /**
     * The loading layout is needed only when startLogin asks the server about one-key login first.
     */
    fun hasLoadingView(): Boolean {
        // Uses the same condition as the branch in startLogin, so the loading layout appears
        // exactly when requestLoginUse will run.
        return isOneKeyLoginEnable && getModel()!!.isOneKeyLoginEnable
    }

    fun isOneKeyLogin(loginType: Int): Boolean {
        return getModel()!!.isOneKeyLogin(loginType)
    }

    fun startLogin() {
        if (getView() == null) {
            return
        }
        // While a verification is already running, no new request starts; the user gets a wait
        // toast (only if a context exists) and the verify loading view again.
        if (getView()!!.getVerifyInProgress()) {
            val context = getView()!!.getContext()
            if (context != null) {
                ToastUtils.showCustomToast(
                    context,
                    StringUtils.getTrimmedString(context, R.string.text_wait_later_to_do)
                )
            }
            getView()!!.showVerifyLoading()
            return
        }
        if (isOneKeyLoginEnable && getModel()!!.isOneKeyLoginEnable) {
            requestLoginUse(loginTypeWithoutView)
        } else {
            dealLoginEnd(loginTypeWithoutView)
        }
    }

    /**
     * 请求登录
     *
     * @param networkRequestLoginType 登录类型
     */
    fun requestLoginUse(networkRequestLoginType: Int) {
        // A transport error and a null success body both fall back to dealLoginEnd through
        // onLoginUseEnd.
        getModel()!!.requestLoginStatus(object :
            SimpleResponseCallback<ZHResponse<LoginUseJV?>?>() {
            override fun onError(response: ZHResponse<LoginUseJV?>?, emWhat: Int) {
                onLoginUseEnd(response, networkRequestLoginType)
            }

            override fun onSuccess(response: ZHResponse<LoginUseJV?>?, emWhat: Int) {
                if (response != null) {
                    onLoginUseSuccess(response, networkRequestLoginType, this)
                } else {
                    onLoginUseEnd(null, networkRequestLoginType)
                }
            }
        })
    }

    /**
     * 接口请求成功且开启了一键登录时进行预取号
     *
     * @param response
     */
    private fun onLoginUseSuccess(
        response: ZHResponse<LoginUseJV?>,
        networkRequestLoginType: Int,
        callback: SimpleResponseCallback<ZHResponse<LoginUseJV?>?>
    ) {
        // If the view is gone, the reply is dropped and dealLoginEnd is never reached.
        val view: LoginTempView = getView() ?: return
        // 请求成功
        if (callback.isSuccess(response)) {
            val loginUseJV: LoginUseJV? = response.result
            // 开启了一键登录，先预取号
            if (loginUseJV != null && loginUseJV.isUseVerifyLogin) {
                preVerify(networkRequestLoginType)
                // 非一键登录类型时上报手机号验证页曝光
                if (!getModel()!!.isOneKeyLogin(networkRequestLoginType)) {
                    val account: Account? = AccountManager.getInstance().getAccount()
                    val context = view.getContext()
                    if (context != null) {
                        val applicationContext = context.applicationContext
                        if (applicationContext != null) {
                            EventTracker.trackPhoneVerificationView(
                                applicationContext,
                                account != null && !TextUtils.isEmpty(account.mobile)
                            )
                        }
                    }
                }
                return
            }
        }
        // 接口请求失败或未开启一键登录
        onLoginUseEnd(null, networkRequestLoginType)
    }

    /**
     * 预取号
     */
    fun preVerify(networkRequestLoginType: Int) {
        // With no view, no pre-verification is requested.
        if (getView() == null) {
            return
        }
        getModel()!!
            .preVerify(object : OperationCallback<PreVerifyResult>() {
                // A null result is handled like a failure. onFailure logs the error code after the
                // fallback has run.
                override fun onComplete(result: PreVerifyResult?) {
                    if (result == null) {
                        onPreVerifyFail(networkRequestLoginType)
                    } else {
                        onPreVerifySuccess(result, networkRequestLoginType)
                    }
                }

                override fun onFailure(e: VerifyException?) {
                    onPreVerifyFail(networkRequestLoginType)
                    Log.e("preVerify", e?.code.toString())
                }
            })
    }

    /**
     * 预取号失败后通知视图并结束登录流程
     */
    private fun onPreVerifyFail(networkRequestLoginType: Int) {
        if (getView() == null) {
            return
        }
        // The view learns of the forced end first; then dealLoginEnd clears loading and picks the
        // page.
        getView()?.onForceEnd(networkRequestLoginType)
        dealLoginEnd(networkRequestLoginType)
    }

    /**
     * 预取号成功后，进入一键登录页
     */
    private fun onPreVerifySuccess(
        result: PreVerifyResult?,
        networkRequestLoginType: Int
    ) {
        // 未取到掩码手机号时按预取号失败处理
        if (TextUtils.isEmpty(result!!.getSecurityPhone())) {
            onPreVerifyFail(networkRequestLoginType)
        } else {
            // Passes loginType and invokedWithTask so the view can open the one-key page with the
            // same options.
            getView()?.onLoginUseEnd(result, networkRequestLoginType, loginType, invokedWithTask)
        }
    }

    private fun onLoginUseEnd(
        response: ZHResponse<LoginUseJV?>?,
        networkRequestLoginType: Int
    ) {
        // The response is not read here; only the view check and the fallback matter.
        if (getView() == null) {
            return
        }
        dealLoginEnd(networkRequestLoginType)
    }

    fun isOneKeyLoginAndPWD(): Boolean {
        return showType
    }

    /**
     * Loading is cleared before any page is chosen. With VerifyLoginModelImpl, type 1 opens
     * password login; type 2 opens verify login when isLoginWithTyrant is true, and
     * goToLogin(loginType) otherwise.
     */
    fun dealLoginEnd(networkRequestLoginType: Int) {
        if (getView() == null) {
            return
        }
        getView()!!.setLoadingState(false, networkRequestLoginType)
        if (getModel()!!.isOneKeyLogin(networkRequestLoginType)) {
            if (isLoginWithTyrant) {
                getView()!!.showVerifyLogin()
                return
            }
            getView()!!.goToLogin(loginType)
        } else {
            getView()!!.showPwdLogin(invokedWithTask)
        }
    }
}
