package app.reader.core.event;

/**
 * Follow state of a circle changed.
 */
public class FollowCircleEvent {
    private long authorId;
    private long circleId;
    private int followStatus;

    public FollowCircleEvent(long authorId, long circleId, int followStatus) {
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
