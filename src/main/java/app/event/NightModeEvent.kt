package app.event

/**
 * Carries no data; receivers get no mode value from it.
 */
class NightModeEvent : BaseEvent()
