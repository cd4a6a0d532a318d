/*
 * Holds the changed floor as a ReplyBean, the type HotCommentAdapter.updateFloor matches by id to
 * replace.
 */
package com.telsavo.reader.event;

import com.telsavo.reader.net.bean.ReplyBean;

/**
 * A floor changed.
 */
public class UpdateFloorCommentEvent {
    private ReplyBean floor;

    public UpdateFloorCommentEvent(ReplyBean floor) {
        this.floor = floor;
    }

    public ReplyBean getFloor() {
        return floor;
    }
}
