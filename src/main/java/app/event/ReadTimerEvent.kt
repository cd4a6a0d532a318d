package app.event

/**
 * Carries no data; no timer value travels with it.
 */
class ReadTimerEvent : BaseEvent()
