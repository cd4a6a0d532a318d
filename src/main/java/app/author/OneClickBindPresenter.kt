/*
 * Binds a mobile number after one-click verification. onVerifyComplete passes the VerifyResult to
 * the model's bindMobile call, and the callback sends the response to handleBindResponse. A
 * successful bind with data runs the login interceptor. If that does not intercept, the code
 * toasts, refreshes the user level, posts FlagEvent(true) and tells the view login succeeded. Code
 * 510 with a nickname opens RepBindMobileActivity instead. A response that is neither a success
 * nor a 510 with data ends in onBindFailed. The view is read fresh at each step, and each use
 * allows for it being detached.
 */
package app.author

import android.os.Bundle
import android.text.TextUtils

import cn.fly.verify.pure.entity.VerifyResult

import com.telsavo.reader.net.bean.BindMobileBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity
import com.telsavo.reader.ui.user.login.RepBindMobileActivity

import account.AccountHelper
import app.event.FlagEvent
import app.login.intercept.ActivityLoginInterceptor
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.StringUtils

import java.lang.ref.WeakReference

class OneClickBindPresenter(oneClickVerifyModel: LoginVerifyHost) :
    OneClickBasePresenter(oneClickVerifyModel, 1) {
    /**
     * Sends the verification result to the model with an empty first argument. The anonymous
     * callback passes itself into handleBindResponse so that its isSuccess check can be reused
     * there. Transport errors and a null response both go to onBindFailed.
     */
    private fun bindMobile(result: VerifyResult) {
        model.bindMobile("", result, object : SimpleResponseCallback<ZHResponse<BindMobileBean>>() {
            override fun onError(
                response: ZHResponse<BindMobileBean>?,
                index: Int
            ) {
                onBindFailed()
            }

            override fun onSuccess(
                response: ZHResponse<BindMobileBean>?,
                index: Int
            ) {
                if (response != null) {
                    handleBindResponse(result, response, this)
                } else {
                    onBindFailed()
                }
            }
        })
    }

    /**
     * Shows the bind_mobile_failed toast only when the view, its context and the application
     * context are all present. It then calls onLoginSuccess whenever a view is attached, whether
     * or not the toast was shown.
     */
    private fun onBindFailed() {
        val targetView = view
        if (targetView != null) {
            val context = targetView.getContext()
            if (context != null) {
                val appContext = context.getApplicationContext()
                if (appContext != null) {
                    val message = StringUtils.getString(
                        appContext,
                        com.telsavo.reader.R.string.bind_mobile_failed
                    )
                    showToast(message)
                }
            }
        }
        view?.onLoginSuccess()
    }

    private fun handleBindResponse(
        result: VerifyResult,
        response: ZHResponse<BindMobileBean>,
        callback: SimpleResponseCallback<ZHResponse<BindMobileBean>>
    ) {
        // In the success branch a null result counts as failure. If ActivityLoginInterceptor,
        // which holds the current activity weakly, reports an intercept, only the button is
        // disabled and none of the success steps run.
        if (callback.isSuccess(response)) {
            val data = response.getResult()
            if (data != null) {
                val activity = model.getCurrentActivity()
                if (!ActivityLoginInterceptor(
                        WeakReference(activity),
                        data.getData()
                    )
                        .intercept()
                ) {
                    val message1 = response.getMessage()
                    // Falls back to a fixed success text when the server message is empty.
                    val message =
                        if (TextUtils.isEmpty(message1)) "绑定成功" else message1
                    ToastUtils.showLongWithAppContext(message)
                    // The view is notified last, after the user level refresh and the
                    // FlagEvent(true) broadcast on the default EventBus.
                    AccountHelper.refreshUserLevel()
                    org.greenrobot.eventbus.EventBus.getDefault().post(FlagEvent(true))
                    view?.onLoginSuccess()
                } else {
                    view?.setButtonEnabled(false)
                }
            } else {
                onBindFailed()
            }
            return
        }

        // Code 510 with a result body is handled separately. A 510 without a body, and every other
        // code, falls through to onBindFailed.
        if (response.getCode() == 510) {
            val data = response.getResult()
            if (data != null) {
                // A non-empty nickname with a live activity opens RepBindMobileActivity with the
                // nickname, the cover image and the three verification values, each null value
                // replaced by an empty string. The method then disables the button and stops. A
                // thrown exception is printed and the flow continues to the toast below.
                if (!TextUtils.isEmpty(data.getNkname())) {
                    try {
                        val activity = model?.getCurrentActivity()
                        if (activity != null) {
                            val token = result.getToken() ?: ""
                            val opToken = result.getOpToken() ?: ""
                            val operator = result.getOperator() ?: ""
                            RepBindMobileActivity.startForOperator(
                                activity,
                                data.getNkname(),
                                data.getCoverImg(),
                                token,
                                opToken,
                                operator
                            )
                            view?.setButtonEnabled(false)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Reached when there is no nickname, no activity, or an exception. It shows the
                // additional-info toast when a context is available and disables the button,
                // instead of calling onBindFailed.
                val targetView = view
                if (targetView != null) {
                    val context = targetView.getContext()
                    if (context != null) {
                        val appContext = context.getApplicationContext()
                        if (appContext != null) {
                            val message = StringUtils.getString(
                                appContext,
                                com.telsavo.reader.R.string.bind_mobile_additional_info_required
                            )
                            showToast(message)
                        }
                    }
                }
                view?.setButtonEnabled(false)
                return
            }
        }

        onBindFailed()
    }

    /**
     * Uses the view's context and falls back to the application instance. Returns an empty string
     * when neither exists.
     */
    fun getBindTelText(): String {
        val targetView = view
        val context = targetView?.getContext()
            ?: TelsaVoApp.mApp
            ?: return ""
        return StringUtils.getString(
            context,
            com.telsavo.reader.R.string.bind_tel
        )
    }

    /**
     * Records the click under "other" first. The activity starts only when a view with a non-null
     * context is attached, using the context from ClickUtils.getContext and the argument 1.
     */
    fun onBindOtherClicked() {
        reportClick("other")
        val targetView = view
        if (targetView != null) {
            val context = targetView.getContext()
            if (context != null) {
                BindMobileNumbersActivity.startActivity(
                    ClickUtils.getContext(context),
                    1
                )
            }
        }
    }

    override fun clearView() {
        super.clearView()
    }

    override fun attachView(targetView: LoginLayoutView) {
        super.attachView(targetView)
    }

    override fun initFromBundle(bundle: Bundle?) {
        super.initFromBundle(bundle)
    }

    /**
     * Entry point once verification finishes; every result goes straight to bindMobile.
     */
    override fun onVerifyComplete(result: VerifyResult) {
        bindMobile(result)
    }
}
