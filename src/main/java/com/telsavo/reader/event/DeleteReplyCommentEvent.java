/*
 * Holds the deleted reply bean for subscribers; whatever the constructor receives, null included,
 * getReplyBean returns.
 */
package com.telsavo.reader.event;

import com.telsavo.reader.net.bean.ReplyBean;

/**
 * A reply was deleted.
 */
public class DeleteReplyCommentEvent {
    private ReplyBean replyBean;

    public DeleteReplyCommentEvent(ReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    public ReplyBean getReplyBean() {
        return replyBean;
    }
}
