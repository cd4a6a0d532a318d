package com.telsavo.reader.event;

/**
 * A vote option was chosen in a thread.
 */
public class VotedItemEvent {
    private int votedItem;
    private long threadId;

    public VotedItemEvent(int votedItem, long threadId) {
        this.votedItem = votedItem;
        this.threadId = threadId;
    }

    public int getVotedItem() {
        return votedItem;
    }

    public long getThreadId() {
        return threadId;
    }
}
