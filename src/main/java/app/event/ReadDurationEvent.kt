package app.event

/**
 * readTime is a var Long with no range or sign check.
 */
class ReadDurationEvent(var readTime: Long) : BaseEvent()
