/*
 * LoginVerifyHost implementation that gates fly-verify and one-key login on ChapterBlockPolicy
 * switches. It forwards account lookup, operator login and mobile binding to ReaderApi, while
 * OneKeyLoginHelper performs the operator verification. The VerifyResult produced through
 * verifyOneKey carries the token, opToken and operator that loginWithVerify and bindMobile send
 * on.
 */
package app.author

import app.login.OneKeyLoginHelper
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reading.block.ChapterBlockPolicy
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.pure.entity.VerifyResult
import com.telsavo.reader.net.bean.BindMobileBean
import com.telsavo.reader.net.bean.LoginResult
import com.telsavo.reader.net.bean.ResultAccountBean
import com.telsavo.reader.net.response.ZHResponse

class PhoneVerifyProvider : LoginVerifyHost {
    override fun isFlyVerifyEnabled(): Boolean {
        // Fly verify depends only on switch 1, while isOneKeyEnabled also accepts switch 2.
        return ChapterBlockPolicy.isBlockedWithDefault(
            null,
            1
        )
    }

    override fun isOneKeyEnabled(): Boolean {
        return ChapterBlockPolicy.isBlockedWithDefault(
            null,
            1
        )
                || ChapterBlockPolicy.isBlockedWithDefault(
            null,
            2
        )
    }

    override fun fetchAccount(token: String?, callBack: SimpleResponseCallback<ZHResponse<ResultAccountBean>>) {
        ReaderApi.getAccountByToken(token, callBack)
    }

    override fun isLoginTypeAllowed(type: Int): Boolean {
        // Every login type except 1 is allowed.
        return type != 1
    }

    override fun loginWithVerify(data: VerifyResult, callBack: SimpleResponseCallback<ZHResponse<LoginResult>>) {
        // Null fields are replaced with empty strings before the request.
        val token: String? = data.getToken() ?: ""
        val opToken: String? = data.getOpToken() ?: ""
        val operator: String? = data.getOperator() ?: ""
        ReaderApi.loginWithOperator(token, opToken, operator, callBack)
    }

    override fun bindMobile(confirm: String, data: VerifyResult, callback: SimpleResponseCallback<ZHResponse<BindMobileBean>>) {
        val token = data.token ?: ""
        val opToken = data.opToken ?: ""
        val operator = data.operator ?: ""
        // confirm goes second and a fixed 1 third, and the argument order must match
        // postBindMobileAlt's parameters.
        ReaderApi.postBindMobileAlt(
            token, confirm, 1, opToken, operator,
            callback
        )
    }

    override fun verifyOneKey(callback: OperationCallback<VerifyResult>) {
        OneKeyLoginHelper.verify(callback)
    }
}
