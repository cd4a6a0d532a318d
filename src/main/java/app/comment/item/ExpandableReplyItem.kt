/*
 * A collapsible reply group node: replies are its children and anchor is exposed as its footer.
 * ReplyExpandProvider reads count and timestamp to pick the footer's state and the number it
 * shows.
 */
package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp

class ExpandableReplyItem : BaseExpandNode(), NodeFooterImp {
    var timestamp: Long = 0
    var count: Int = 0
    var replies: List<BaseNode>? = null
    var anchor: BaseNode? = null
    /**
     * The node's own expand state; a new item starts collapsed.
     */
    var expanded: Boolean
        get() = isExpanded
        /**
         * Renamed because a Kotlin setter named setExpanded would clash on the JVM with the one
         * generated for the inherited isExpanded.
         */
        @JvmName("setReplyExpanded")
        set(value) {
            isExpanded = value
        }

    init {
        isExpanded = false
    }

    val isCollapsed: Boolean
        get() = !expanded

    override val footerNode: BaseNode? get() = anchor

    override val childNode: MutableList<BaseNode>? get() = replies as MutableList<BaseNode>?
}
