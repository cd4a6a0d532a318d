/*
 * Host contract for one-key phone login: it says which login types and modes are on, runs one-key
 * verification, and sends the resulting VerifyResult to login or mobile binding. The fetch, bind
 * and login calls are async and report through response callbacks.
 */
package app.author

import android.app.Activity
import app.net.api.SimpleResponseCallback
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.pure.entity.VerifyResult
import com.telsavo.reader.net.bean.BindMobileBean
import com.telsavo.reader.net.bean.LoginResult
import com.telsavo.reader.net.bean.ResultAccountBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp

interface LoginVerifyHost {
    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    fun getCurrentActivity(): Activity? {
        // Returns null when the application instance is not set.
        return TelsaVoApp.mTelsaVoApp?.getCurrentActivity()
    }

    /**
     * 是否允许当前登录类型登录
     *
     * @param type 登录类型
     * @return true表示允许，false表示不允许
     */
    fun isLoginTypeAllowed(type: Int): Boolean

    /**
     * 是否需要一键登录
     *
     * @return true表示是，false表示否
     */
    fun isOneKeyEnabled(): Boolean

    fun isFlyVerifyEnabled(): Boolean

    /**
     * The VerifyResult this callback delivers is the type that bindMobile and loginWithVerify
     * take.
     */
    fun verifyOneKey(callback: OperationCallback<VerifyResult>)

    /**
     * 获取账号信息
     */
    fun fetchAccount(token: String?, callback: SimpleResponseCallback<ZHResponse<ResultAccountBean>>)

    /**
     * 绑定手机号
     *
     * @param token      验证Token
     */
    fun bindMobile(
        token: String,
        verifyResult: VerifyResult,
        callback: SimpleResponseCallback<ZHResponse<BindMobileBean>>
    )

    /**
     * 远程登录
     */
    fun loginWithVerify(verifyResult: VerifyResult, callback: SimpleResponseCallback<ZHResponse<LoginResult>>)
}
