/*
 * Carries one CommentBean reference, kept as given in a public field and returned by the getter.
 */
package app.event;

import com.telsavo.reader.net.bean.CommentBean;

public class CommentEvent extends BaseEvent {
    public CommentBean comment;

    public CommentEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }
}
