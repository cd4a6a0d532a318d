/*
 * Follow-state change for a user or a circle (forum id); the constructor sets all three values,
 * and with only getters they never change.
 */
package lib.reader.core.event;

/**
 * Follow state changed for a user or a circle.
 */
public class AttentionChangeEvent {
    private long userId;
    private long forumId;
    private int followState;

    public AttentionChangeEvent(long userId, long forumId, int followState) {
        this.userId = userId;
        this.forumId = forumId;
        this.followState = followState;
    }

    public long getUserId() {
        return userId;
    }

    public long getForumId() {
        return forumId;
    }

    public int getFollowState() {
        return followState;
    }
}
