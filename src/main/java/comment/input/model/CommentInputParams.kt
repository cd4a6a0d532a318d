/*
 * Serializable bag of comment input settings; the id, time and page fields start at -1, maxLength
 * at -1, inputType at CommentInputView.MODE_FIRST, and the text fields at null.
 */
package comment.input.model

import com.telsavo.reader.ui.comment.input.CommentInputView
import java.io.Serializable

class CommentInputParams : Serializable {
    var type: Int = 0

    var position: Int = 0

    var replyId: Long = -1L

    var parentId: Long = -1L

    var commentId: Long = -1L

    var bookId: Long = -1L

    var topicId: Long = -1L

    var createTime: Long = -1L

    var pageIndex: Long = -1L

    var text: String? = null

    var inputType: Int = CommentInputView.MODE_FIRST

    var title: String? = null

    var content: String? = null

    var maxLength: Int = -1

}
