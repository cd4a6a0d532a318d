/*
 * Node with a mutable child list that starts empty, and an expanded flag that starts false and is
 * read and written through isExpanded.
 */
package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseNode

class CommentGroupNode : CommentProvider2() {
    override val childNode: MutableList<BaseNode> = mutableListOf()
    private var expanded: Boolean = false

    var isExpanded: Boolean
        get() = expanded
        set(value) {
            expanded = value
        }
}
