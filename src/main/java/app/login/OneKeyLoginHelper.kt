/*
 * Wraps FlyVerify pre-verification and one-key verification and records the user's privacy-policy
 * decision. Both verify calls do nothing for a null callback and turn any thrown error into
 * onFailure with code -1, so a throwing call still reaches the callback. submitPolicyGrant stores
 * the choice even when the MobSDK submission or the push registration-id request throws, and
 * returns false in that case.
 */
package app.login

import app.push2.MobPushHelper
import cn.fly.verify.FlyVerify
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import cn.fly.verify.pure.entity.VerifyResult
import com.mob.MobSDK

object OneKeyLoginHelper {
    /**
     * 是否已同意隐私政策
     */
    var policyGranted = false

    /**
     * 预验证
     */
    fun preVerify(onRegisterCallback: OperationCallback<in PreVerifyResult>?) {
        if (onRegisterCallback == null) return
        try {
            FlyVerify.preVerify(onRegisterCallback)
        } catch (e: Throwable) {
            e.printStackTrace()
            onRegisterCallback.onFailure(VerifyException(-1, ""))
        }
    }

    fun submitPolicyGrant(granted: Boolean): Boolean {
        return try {
            policyGranted = granted
            // The policy result is submitted before the push registration id is requested.
            MobSDK.submitPolicyGrantResult(granted)
            MobPushHelper.requestRegistrationId()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            policyGranted = granted
            false
        }
    }

    /**
     * 一键登录
     */
    fun verify(onRegisterCallback: OperationCallback<in VerifyResult>?) {
        if (onRegisterCallback == null) return
        try {
            FlyVerify.verify(onRegisterCallback)
        } catch (e: Throwable) {
            e.printStackTrace()
            onRegisterCallback.onFailure(VerifyException(-1, ""))
        }
    }
}
