package app.comment.item

import g.f.a.a.a.f.c.b

class RecommendAssistantItem : CommentProvider2() {
    /**
     * Null until assigned. b() returns it directly.
     */
    var items: List<b>? = null

    override fun b(): List<b>? = items
}
