package app.event

/**
 * Carries no data; no user details travel with it.
 */
class UserLoginEvent : BaseEvent()
