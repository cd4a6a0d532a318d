/*
 * Holds a long donation count, a second tips string and an int tag, all set by the constructor and
 * changeable by setters; nothing is checked, so zero, negative or null values are kept as given.
 */
package com.telsavo.reader.net.bean;

public class DonateNumLocalBean {
    private long donateNum;
    private String secondTips;
    private int tag;

    public DonateNumLocalBean(long donateNum, String secondTips, int tag) {
        this.donateNum = donateNum;
        this.secondTips = secondTips;
        this.tag = tag;
    }

    public long getDonateNum() {
        return donateNum;
    }

    public String getSecondTips() {
        return secondTips;
    }

    public int getTag() {
        return tag;
    }

    public void setDonateNum(long donateNum) {
        this.donateNum = donateNum;
    }

    public void setSecondTips(String secondTips) {
        this.secondTips = secondTips;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
