/*
 * Wraps the sent comment, fixed at construction; getComment returns that same object, not a copy.
 */
package lib.common.reader.event;

import com.telsavo.reader.net.bean.CommentBean;

/**
 * A thread comment was sent.
 */
public class SendThreadCommentSuccessEvent {
    private CommentBean comment;

    public SendThreadCommentSuccessEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }
}
