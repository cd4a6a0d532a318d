package app.event

/**
 * A single flag with no equals or hashCode declared in this class.
 */
class ShowLoadingEvent(val isShowLoading: Boolean) : BaseEvent()
