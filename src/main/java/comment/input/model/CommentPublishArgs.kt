/*
 * Immutable publish request pairing the publish data with an anonymity flag and an optional
 * comment being replied to.
 */
package comment.input.model

import com.telsavo.reader.net.bean.CommentBean

class CommentPublishArgs {
    val anonymous: Boolean

    val publish: CommentPublishData

    val comment: CommentBean?

    constructor(
        commentInputPublish: CommentPublishData,
        anonymous: Boolean
    ) {
        this.anonymous = anonymous
        this.publish = commentInputPublish
        // This form leaves comment null; the three-argument form stores whichever reply bean it is
        // given, null included.
        this.comment = null
    }

    constructor(
        pReplyCommentBean: CommentBean?,
        commentInputPublish: CommentPublishData,
        anonymous: Boolean
    ) {
        this.anonymous = anonymous
        this.publish = commentInputPublish
        this.comment = pReplyCommentBean
    }
}
