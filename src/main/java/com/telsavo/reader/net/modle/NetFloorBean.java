/*
 * Wraps a single floor reply, the FloorBean from this package, under replyPost; it is null until
 * set.
 */
package com.telsavo.reader.net.modle;

import java.io.Serializable;

/**
 * 楼层帖子
 */
@SuppressWarnings("serial")
public class NetFloorBean implements Serializable {

    private FloorBean replyPost;


    public FloorBean getReplyPost() {
        return replyPost;
    }

    public void setReplyPost(FloorBean replyPost) {
        this.replyPost = replyPost;
    }
}
