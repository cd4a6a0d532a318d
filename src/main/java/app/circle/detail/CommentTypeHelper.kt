/*
 * Reads and adjusts the string type of CommentBean objects. Only "1" and "2" count as valid types.
 */
package app.circle.detail

import com.telsavo.reader.net.bean.CommentBean

class CommentTypeHelper {
    /**
     * A null bean gives false. A null type, or any value other than "1" or "2" such as "0", gives
     * true.
     */
    fun needsTypeFix(commentBean: CommentBean?): Boolean {
        return commentBean?.let {
            val type = it.type
            if (type == null) {
                true
            } else {
                !"1".equals(type) && !"2".equals(type)
            }
        } ?: false
    }

    fun normalizeType(commentBean: CommentBean?, childComment: CommentBean?) {
        // Only when the parent needs a fix does a child of type "2" change to "1". Other child
        // types are left alone.
        if (commentBean != null && childComment != null && needsTypeFix(commentBean)) {
            val childType = childComment.getType()
            if (childType != null && "2".equals(childType)) {
                childComment.setType("1")
            }
        }
    }

    fun getTypeOrDefault(newComment: CommentBean): String {
        // A missing or unknown type is reported as "1" without changing the bean.
        return if ("1".equals(newComment.getType()) || "2".equals(newComment.getType())) {
            newComment.getType()
        } else {
            "1"
        }
    }

    fun resetType(commentBean: CommentBean) {
        commentBean.setType("0")
    }
}
