package app.event

/**
 * Holds the passed list reference as given; it is not copied here.
 */
class ChapterIdsEvent(val chapters: List<Long>) : BaseEvent()
