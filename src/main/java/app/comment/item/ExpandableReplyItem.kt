package app.comment.item

import g.f.a.a.a.f.c.a_2
import g.f.a.a.a.f.c.b
import g.f.a.a.a.f.c.c

class ExpandableReplyItem : a_2(), c {
    /**
     * Shown as the number in the expand text when count is 0.
     */
    var timestamp: Long = 0
    var count: Int = 0
    var replies: List<b>? = null
    var anchor: b? = null
    var expanded: Boolean = false

    val isCollapsed: Boolean
        get() = !expanded

    override fun a(): b? = anchor

    override fun b(): List<b>? = replies
}
