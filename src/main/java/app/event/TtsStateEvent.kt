package app.event

/**
 * Carries no data; receivers get no state value from it.
 */
class TtsStateEvent : BaseEvent()
