package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * Has the same fields and accessors as the vote-income record but is a separate class with its own
 * stream id, so the two are not interchangeable when serialized.
 */
public class VoteOverdueBean implements Serializable {

    /**
     * Explicit stream id; changing it breaks reading earlier serialized instances.
     */
    private static final long serialVersionUID = -6375904118019655955L;
    private long userId;
    private String time;
    private int voteNum;
    private String typeInfo;

    public String getTime() {
        return time;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public long getUserId() {
        return userId;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }
}
