package app.event

/**
 * Carries no data; only its type distinguishes it from others.
 */
class ShelfSyncEvent : BaseEvent()
