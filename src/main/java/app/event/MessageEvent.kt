package app.event

/**
 * message may be null; receivers must handle a missing text.
 */
class MessageEvent(val message: String?) : BaseEvent()
