/*
 * A comment list node whose children are the given items; its timestamp is handed to the time
 * binder when the row is drawn.
 */
package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseNode

class CommentItemData(private val items: List<BaseNode>?) : CommentProvider2() {
    var timestamp: Long = 0

    override val childNode: MutableList<BaseNode>? get() = items as MutableList<BaseNode>?
}
