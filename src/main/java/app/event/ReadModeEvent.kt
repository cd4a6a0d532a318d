package app.event

/**
 * Declares no equals or hashCode, so comparison comes from BaseEvent.
 */
class ReadModeEvent(flag: Boolean, mode: Int) : BaseEvent()
