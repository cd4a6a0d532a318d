package app.event

/**
 * Carries no data; only its type matters to receivers.
 */
class ChapterLoadEvent : BaseEvent()
