/*
 * Callbacks that LoginTempPresenter uses: loading state, the final page choice, and the one-key
 * page after pre-verification.
 */
package app.author

import android.content.Context
import cn.fly.verify.pure.entity.PreVerifyResult

interface LoginTempView {
    /**
     * 获取请求上下文对象
     *
     * @return 返回上下文对象
     */
    fun getContext(): Context?

    fun showVerifyLogin()

    /**
     * 显示原密码登录页面
     */
    fun showPwdLogin(invokedWithTask: Boolean)

    /**
     * 前往登录
     *
     * @param loginType 登录类型
     */
    fun goToLogin(loginType: Int)

    fun showVerifyLoading()
    /**
     * dealLoginEnd calls this with false before choosing any page.
     */
    fun setLoadingState(isLoading: Boolean, networkRequestLoginType: Int)

    /**
     * 预取号成功后展示一键登录
     */
    fun onLoginUseEnd(
        result: PreVerifyResult,
        networkRequestLoginType: Int,
        loginType: Int,
        invokedWithTask: Boolean
    )

    fun onForceEnd(networkRequestLoginType: Int)

    /**
     * While this is true, startLogin shows a wait toast instead of starting again.
     */
    fun getVerifyInProgress(): Boolean
}
