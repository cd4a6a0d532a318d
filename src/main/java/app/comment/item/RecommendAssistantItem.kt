/*
 * A comment node for the recommend-assistant row; its children are whatever list is stored in
 * items.
 */
package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseNode

class RecommendAssistantItem : CommentProvider2() {
    var items: List<BaseNode>? = null

    override val childNode: MutableList<BaseNode>? get() = items as MutableList<BaseNode>?
}
