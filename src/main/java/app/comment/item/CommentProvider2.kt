package app.comment.item

import com.telsavo.reader.net.bean.CommentBean
import g.f.a.a.a.f.c.b

/**
 * 持有评论数据的抽象基类
 */
abstract class CommentProvider2 : b() {
    /**
     * Null until assigned; readers must handle a missing comment.
     */
    var comment: CommentBean? = null
}
