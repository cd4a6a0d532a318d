package app.comment.mention

import com.telsavo.reader.ui.comment.input.CommentInputView

/**
 * Id, time and position fields start at -1 and stay -1 until assigned, while the other Int fields
 * start at 0; code reading a draft should check for -1 before using an id.
 */
class CommentDraft {
    /**
     * 创建时间
     */
    var createTime: Long = -1L

    /**
     * 最后更新时间。
     */
    var updateTime: Long = -1L

    /**
     * Id of the book.
     */
    var bookId: Long = -1L

    /**
     * Id of the comment.
     */
    var commentId: Long = -1L

    /**
     * Id of the chapter.
     */
    var chapterId: Long = -1L

    /**
     * Position in the chapter.
     */
    var position: Int = -1

    /**
     * Timestamp.
     */
    var timestamp: Long = -1L

    /**
     * Id of the parent comment.
     */
    var parentId: Long = -1L

    /**
     * Type of reply.
     */
    var replyType: Int = 0

    /**
     * Name of the user.
     */
    var userName: String? = null

    /**
     * Content of the draft.
     */
    var content: String? = null

    /**
     * URL of the image.
     */
    var imageUrl: String? = null

    /**
     * Level.
     */
    var level: Int = 0

    /**
     * Current state.
     */
    var status: Int = 0

    /**
     * Additional information.
     */
    var extra: String? = null

    /**
     * Send state.
     */
    var sendState: Int = 0

    /**
     * A new draft starts in the first input mode.
     */
    var styleId: Int = CommentInputView.MODE_FIRST
}
