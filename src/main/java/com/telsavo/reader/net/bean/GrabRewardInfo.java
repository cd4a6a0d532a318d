/*
 * Holds one grabbed reward as private fields with plain getters and setters. Nothing is computed
 * or validated, so unset int fields read as 0 and unset strings as null. Unlike several
 * neighbouring beans it is not Serializable.
 */
package com.telsavo.reader.net.bean;

/**
 * 用户抢到的奖励的信息
 */
public class GrabRewardInfo {
    /**
     * The numeric fields are int, so none of them can hold a value above Integer.MAX_VALUE.
     */
    private int monthTicket;
    private String nickName;        // (玩家)用户昵称
    private int readUnit;
    private int rewardId;
    private int rewardPerTicket;
    private String sendWord;
    private String userImg;         // （玩家）用户头像url

    /**
     * Each getter returns the stored field unchanged, so callers must handle null strings
     * themselves.
     */
    public int getMonthTicket() {
        return monthTicket;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReadUnit() {
        return readUnit;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getRewardPerTicket() {
        return rewardPerTicket;
    }

    public String getSendWord() {
        return sendWord;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReadUnit(int readUnit) {
        this.readUnit = readUnit;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardPerTicket(int rewardPerTicket) {
        this.rewardPerTicket = rewardPerTicket;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
