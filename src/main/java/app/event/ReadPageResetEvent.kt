package app.event

/**
 * Carries no data; receivers react only to its arrival.
 */
class ReadPageResetEvent : BaseEvent()
