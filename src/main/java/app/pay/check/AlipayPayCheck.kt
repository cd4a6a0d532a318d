/*
 * Posts a single PayResultEvent on the default EventBus with an empty second argument.
 */
package app.pay.check

import app.event.PayResultEvent
import org.greenrobot.eventbus.EventBus

/**
 * 发送支付宝支付结果事件的执行器。
 */
class AlipayPayCheck : PayCheckBase() {

    override fun execute() {
        EventBus.getDefault().post(PayResultEvent("alipay", ""))
    }

}
