/*
 * Reports a user's new gag state by user id; speakForbid is an int flag, 1 for gagged and 0 for
 * released.
 */
package com.telsavo.reader.event;

/**
 * A user was gagged (1) or released (0).
 */
public class UpdateUserGagEvent {
    private long userId;
    private int speakForbid;

    public UpdateUserGagEvent(long userId, int speakForbid) {
        this.userId = userId;
        this.speakForbid = speakForbid;
    }

    public long getUserId() {
        return userId;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }
}
