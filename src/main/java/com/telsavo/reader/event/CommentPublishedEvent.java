/*
 * Holds the published comment bean so subscribers can read it back through getComment.
 */
package com.telsavo.reader.event;

import com.telsavo.reader.net.bean.CommentBean;

/**
 * A chapter comment was published.
 */
public class CommentPublishedEvent {
    private CommentBean comment;

    public CommentPublishedEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }
}
