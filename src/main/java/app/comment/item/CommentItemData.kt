package app.comment.item

import g.f.a.a.a.f.c.b

/**
 * b() hands back the list given here unchanged, and null when built with null.
 */
class CommentItemData(private val items: List<b>?) : CommentProvider2() {
    /**
     * Passed to bindTimeAndAddress when the row is bound.
     */
    var timestamp: Long = 0

    override fun b(): List<b>? = items
}
