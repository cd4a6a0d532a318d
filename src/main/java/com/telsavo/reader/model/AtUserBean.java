/*
 * Plain Serializable holder for a user's cover image, nickname and numeric id, filled through
 * setters; unset fields stay null or 0.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * Description: @人bean <br/>
 */

public class AtUserBean implements Serializable {

    private String coverImg;
    private String nickName;
    /**
     * A long, so ids beyond int range are kept.
     */
    private long userId;

    public String getCoverImg() {
        return coverImg;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
