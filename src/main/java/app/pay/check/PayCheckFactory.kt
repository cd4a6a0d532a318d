/*
 * Chooses a pay check from payType, testing the types in this order: 4 gives dynamic polling, 3
 * gives a timer only when timerDuration is positive, 2 gives params, and 5 and 6 give fixed result
 * events. Any other case, including type 3 with timerDuration 0, yields a RewardPayCheck, and a
 * null rewardId becomes empty.
 */
package app.pay.check

import android.content.Context
import app.pay.params.PayCheckParams
import java.lang.ref.WeakReference

object PayCheckFactory {

    fun createPayCheck(pageContextRef: WeakReference<Context>?, payCheckParams: PayCheckParams, timerDuration: Long): PayCheckBase {
        var payCheck: PayCheckBase

        when {
            payCheckParams.payType == 4 -> {
                payCheck = DynamicPayCheck(pageContextRef, payCheckParams)
            }
            payCheckParams.payType == 3 && timerDuration > 0 -> {
                payCheck = TimerPayCheck(pageContextRef, timerDuration)
            }
            payCheckParams.payType == 2 -> {
                payCheck = ParamsPayCheck(payCheckParams)
            }
            payCheckParams.payType == 5 -> {
                payCheck = AlipayPayCheck()
            }
            payCheckParams.payType == 6 -> {
                payCheck = WechatPayCheck(payCheckParams.preProtocolId)
            }
            else -> {
                payCheck = RewardPayCheck(payCheckParams.rewardId ?: "")
            }
        }
        return payCheck
    }

}
