/*
 * Posts a single PayResultEvent on the default EventBus, carrying the orderId given at
 * construction.
 */
package app.pay.check

import app.event.PayResultEvent
import org.greenrobot.eventbus.EventBus

/**
 * 发送微信支付结果事件的执行器。
 */
class WechatPayCheck(private val orderId: String) :
        PayCheckBase() {

    override fun execute() {
        EventBus.getDefault().post(PayResultEvent("wechatPay", orderId))
    }

}
