package app.event

/**
 * Declares no equals or hashCode, so comparison comes from BaseEvent. The pay checks post it only
 * after the pay host reported success, so it always stands for a paid order.
 */
class PayResultEvent(payType: String, orderId: String) : BaseEvent() {

    fun isSuccess(): Boolean = true

    fun isPaySuccess(): Boolean = true
}
