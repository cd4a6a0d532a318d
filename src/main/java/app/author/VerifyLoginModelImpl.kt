/*
 * Implements VerifyLoginModel by delegating pre-verification and the enable flag to
 * OneKeyLoginHelper and the status request to ReaderApi.
 */
package app.author

import app.login.OneKeyLoginHelper
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.pure.entity.PreVerifyResult
import com.telsavo.reader.net.bean.LoginUseJV
import com.telsavo.reader.net.response.ZHResponse

class VerifyLoginModelImpl : VerifyLoginModel {
    override fun preVerify(callback: OperationCallback<PreVerifyResult>) {
        OneKeyLoginHelper.preVerify(callback)
    }

    override fun requestLoginStatus(callback: SimpleResponseCallback<ZHResponse<LoginUseJV?>?>) {
        ReaderApi.getLoginUseJV(1, callback)
    }

    override val isOneKeyLoginEnable: Boolean
        get() = OneKeyLoginHelper.policyGranted

    override fun isOneKeyLogin(loginType: Int): Boolean {
        // Only type 1 is not one-key; 0, 2 or any other value count as one-key.
        return loginType != 1
    }
}
