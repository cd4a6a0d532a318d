/*
 * Holds the deleted thread's comment bean for subscribers; getComment returns exactly what the
 * constructor was given.
 */
package com.telsavo.reader.event;

import com.telsavo.reader.net.bean.CommentBean;

/**
 * A thread was deleted.
 */
public class DeleteThreadEvent {
    private CommentBean comment;

    public DeleteThreadEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }
}
