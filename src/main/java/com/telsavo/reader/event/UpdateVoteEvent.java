package com.telsavo.reader.event;

/**
 * Vote state of a comment changed: voted 1 or 0, with the new count.
 */
public class UpdateVoteEvent {
    private long id;
    private int voted;
    private long upvoteNum;

    public UpdateVoteEvent(long id, int voted, long upvoteNum) {
        this.id = id;
        this.voted = voted;
        this.upvoteNum = upvoteNum;
    }

    public long getId() {
        return id;
    }

    public int getVoted() {
        return voted;
    }

    public long getUpvoteNum() {
        return upvoteNum;
    }
}
