package app.circle.detail

/**
 * A changed rsuv flag of one post, sent to the list items so the matching post updates itself.
 * bookId carries the post's user id.
 */
class ReuvUpdateData(val rsuv: Int, val forumsId: Long, val id: Long, val bookId: Long) : ClickTrackable
