/*
 * Adapter tree node base that holds one optional CommentBean for subclasses.
 */
package app.comment.item

import com.telsavo.reader.net.bean.CommentBean
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 持有评论数据的抽象基类
 */
abstract class CommentProvider2 : BaseNode() {
    var comment: CommentBean? = null
}
