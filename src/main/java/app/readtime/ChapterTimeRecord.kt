/*
 * Mutable record of one chapter's duration, start time, identifiers and membership flag.
 */
package app.readtime

data class ChapterTimeRecord(
    var duration: Long,
    var lastStartTimePage: Long,
    var bookId: String?,
    var chapterId: String?,
    var hasMemberShip: Boolean?
)
