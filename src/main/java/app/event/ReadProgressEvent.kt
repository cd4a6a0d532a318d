package app.event

/**
 * No range is enforced; any Int is accepted as progress.
 */
class ReadProgressEvent(val progress: Int) : BaseEvent()
