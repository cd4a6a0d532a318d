package app.event

/**
 * Carries no data; no ad details travel with it.
 */
class AdExposureEvent : BaseEvent()
