package app.event

/**
 * Declares no equals or hashCode, so comparison comes from BaseEvent.
 */
class ReadModeEvent(val flag: Boolean, val mode: Int) : BaseEvent()
