package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * One row of a user's reward list: its text and when it happened (epoch millis).
 */
public class UserRewardBean implements Serializable {

    private String title;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
