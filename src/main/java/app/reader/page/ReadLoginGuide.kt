/*
 * Holds app-wide login-guide state for the reader: a button config sets the button texts and login
 * method, and a one-click phone pre-verification can run first, whose result also feeds the
 * privacy text. setButtonConfig is the entry point. For login method 16 the config is applied only
 * from applyPreVerify, once a pre-verify result with a nonempty security phone arrives, and that
 * also posts a refresh event.
 */
package app.reader.page

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import account.AccountManager
import app.author.OneClickLoginPresenter
import app.author.PhoneVerifyProvider
import app.author.VerifyLoginModelImpl
import app.util4.StringUtils
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadButtonConfigBean
import com.telsavo.reader.system.TelsaVoApp

/**
 * 登录工具类
 */
object ReadLoginGuide {
    /**
     * Masked phone from the last pre-verify result; it stays empty until one arrives.
     */
    var securityPhone: String = ""
    private var buttonConfig: ReadButtonConfigBean? = null
    var preVerifyResult: PreVerifyResult? = null
    var loginMethod: Int = 0
    val taskRunner = VerifyLoginModelImpl()
    val verifyHelper = OneClickLoginPresenter(PhoneVerifyProvider())
    /**
     * These defaults hold until a config with nonempty texts overwrites them, and a later config
     * with empty texts keeps the previous value.
     */
    var buttonText: String = StringUtils.getString(R.string.login_quick_now)
    var defaultButtonText: String = StringUtils.getString(R.string.login_at_back_string)
    var guideText: String = ""

    fun buildPrivacyText(): SpannableStringBuilder {
        var base = StringUtils.getString(R.string.login_action_dont_have_is)
        if (base == null) {
            base = ""
        }

        // The privacy name and link come from the latest pre-verify result, so both are null
        // before one arrives.
        verifyHelper.productName = preVerifyResult?.uiElement?.privacyName
        verifyHelper.detailUrl = preVerifyResult?.uiElement?.privacyUrl
        val helper = verifyHelper
        return helper.buildClickableContent(
            TelsaVoApp.mApp,
            verifyHelper.buildProtocolItems(TelsaVoApp.mApp),
            base,
            true
        )
    }

    fun setButtonConfig(config: ReadButtonConfigBean) {
        buttonConfig = config
        verifyHelper.needVerify = true
        guideText = config.guideText.orEmpty()
        // With method 16 only guideText is applied here; the other fields wait for a successful
        // pre-verify with a phone, and a failure only logs.
        if (config.loginMethod == 16) {
            requestPreVerify()
        } else {
            applyConfig()
        }
    }

    fun requestPreVerify() {
        // A signed-in account skips pre-verification, which leaves the config unapplied for method
        // 16.
        if (AccountManager.getInstance().hasValidAccount()) return //已登录
        taskRunner.preVerify(PreVerifyCallback())
    }

    fun applyConfig() {
        if (buttonConfig == null) {
            return
        }
        if (!TextUtils.isEmpty(buttonConfig?.buttonText)) {
            buttonText = buttonConfig!!.buttonText.orEmpty()
        }
        if (!TextUtils.isEmpty(buttonConfig?.defaultButtonText)) {
            defaultButtonText = buttonConfig!!.defaultButtonText.orEmpty()
        }
        guideText = buttonConfig!!.guideText.orEmpty()
        loginMethod = buttonConfig!!.loginMethod
    }

    fun resetVerify() {
        verifyHelper.startOneClickVerify()
    }

    class PreVerifyCallback : OperationCallback<PreVerifyResult>() {
        override fun onComplete(data: PreVerifyResult?) {
            if (data != null) {
                applyPreVerify(data)
            }
        }

        override fun onFailure(e: VerifyException?) {
            Log.e("preVerify", if (e == null) "null" else e.code.toString() + "")
        }
    }

    fun applyPreVerify(result: PreVerifyResult) {
        preVerifyResult = result
        securityPhone = result.securityPhone
        // The result is stored even without a phone, but then the config and the refresh are
        // skipped.
        if (TextUtils.isEmpty(securityPhone)) {
            return
        }
        applyConfig()
        DrawerTouchHelper.postRefreshEvent()
    }
}
