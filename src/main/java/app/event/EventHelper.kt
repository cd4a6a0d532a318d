package app.event

/**
 * Declares no members and does not extend BaseEvent.
 */
class EventHelper
