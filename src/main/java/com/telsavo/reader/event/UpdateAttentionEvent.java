/*
 * Immutable notice that one circle's follow state changed, naming the circle by both author id and
 * circle id, with the new state as an int code.
 */
package com.telsavo.reader.event;

/**
 * Follow state of a circle changed.
 */
public class UpdateAttentionEvent {
    private long authorId;
    private long circleId;
    private int followStatus;

    public UpdateAttentionEvent(long authorId, long circleId, int followStatus) {
        this.authorId = authorId;
        this.circleId = circleId;
        this.followStatus = followStatus;
    }

    public long getAuthorId() {
        return authorId;
    }

    public long getCircleId() {
        return circleId;
    }

    public int getFollowStatus() {
        return followStatus;
    }
}
