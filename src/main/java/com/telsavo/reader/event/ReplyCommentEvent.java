/*
 * Carries a newly posted floor with the id of the reply it sits under, the same pair
 * HotCommentAdapter.addFloor takes to attach it.
 */
package com.telsavo.reader.event;

import com.telsavo.reader.net.bean.FloorBean;

/**
 * A reply was posted under a floor.
 */
public class ReplyCommentEvent {
    private long postId;
    private FloorBean floorBean;

    public ReplyCommentEvent(long postId, FloorBean floorBean) {
        this.postId = postId;
        this.floorBean = floorBean;
    }

    public long getPostId() {
        return postId;
    }

    public FloorBean getFloorBean() {
        return floorBean;
    }
}
