/*
 * Carries the deleted comment to listeners; it is set once by the constructor and only read
 * afterwards.
 */
package app.reader.core.event;

import com.telsavo.reader.net.bean.CommentBean;

/**
 * A chapter comment was deleted.
 */
public class DeleteCommentEvent {
    private CommentBean comment;

    public DeleteCommentEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }
}
