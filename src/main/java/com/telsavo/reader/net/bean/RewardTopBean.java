/*
 * One entry of the donates list in RewardTopNetBean: a user id, nickname, cover image URL and
 * amount, stored with plain getters and setters and no validation.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class RewardTopBean implements Serializable {

    private static final long serialVersionUID = 6063549268518618562L;

    /**
     * A long, the same type as UserDonate.amount, so the two can be compared without conversion.
     */
    private long amount;
    private String coverUrl;
    private String nickName;
    private long userId;

    public long getAmount() {
        return amount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
