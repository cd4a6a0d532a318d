/*
 * View contract for a phone login page: it exposes the activity and token validity, and receives
 * progress, navigation, phone display, messages, errors and warnings.
 */
package app.author

import android.app.Activity

interface LoginPageView {
    /**
     * 当前Activity
     */
    val activity: Activity?

    /**
     * 是否有效
     */
    fun isTokenValid(): Boolean

    /**
     * 正在发送请求
     */
    fun showProgress()

    fun navigateToMain()

    fun onLoginCancel()

    /**
     * 显示验证码页面
     */
    fun showVerifyPage()

    fun showMessage(msg: String?)

    fun setPhone(phone: String?)
    fun showPhoneNumber(phone: String?)
    fun finishPage()
    fun showErrorDialog(msg: String?)
    fun showLoginError(msg: String)
    fun showWarning(msg: String)
}
