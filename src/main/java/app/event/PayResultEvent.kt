package app.event

/**
 * Declares no equals or hashCode, so comparison comes from BaseEvent.
 */
class PayResultEvent(payType: String, orderId: String) : BaseEvent()
