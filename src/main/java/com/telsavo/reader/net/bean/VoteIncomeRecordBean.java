package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * Plain record of one vote-income entry: a user id, a preformatted time string, a vote count and
 * type text. It uses a fixed serialVersionUID.
 */
public class VoteIncomeRecordBean implements Serializable {

    /**
     * VoteRecordBean uses the same number. Stream ids are checked per class, so the two do not
     * clash.
     */
    private static final long serialVersionUID = 2191506373404293314L;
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
