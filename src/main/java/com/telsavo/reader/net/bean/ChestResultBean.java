/*
 * Holds the result of opening a chest: the gift's name, how many were given and a nickname, with
 * plain accessors and no checks.
 */
package com.telsavo.reader.net.bean;

/**
 * 打开宝箱，获取礼物信息bean
 */
public class ChestResultBean {

    private String giftName;
    /**
     * Defaults to 0 when not set.
     */
    private int giftNum;
    private String nickName;

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
