package app.event

/**
 * Carries no data; receivers reload the history themselves.
 */
class SearchHistoryEvent : BaseEvent()
