package app.event

/**
 * Carries no data; only its type distinguishes it from other events.
 */
class BookshelfRefreshEvent : BaseEvent()
