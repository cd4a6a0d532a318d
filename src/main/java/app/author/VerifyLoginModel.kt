/*
 * Model contract for LoginTempPresenter: pre-verification and the login status request are async,
 * while the one-key flag and the type check answer synchronously.
 */
package app.author

import app.net.api.SimpleResponseCallback
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.pure.entity.PreVerifyResult
import com.telsavo.reader.net.bean.LoginUseJV
import com.telsavo.reader.net.response.ZHResponse

interface VerifyLoginModel {
    fun preVerify(callback: OperationCallback<PreVerifyResult>)
    fun requestLoginStatus(callback: SimpleResponseCallback<ZHResponse<LoginUseJV?>?>)
    val isOneKeyLoginEnable: Boolean
    fun isOneKeyLogin(loginType: Int): Boolean
}
