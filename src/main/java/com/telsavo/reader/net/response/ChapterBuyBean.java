/*
 * Holds the result of a chapter purchase: a status code, how many chapters the balance covers, the
 * price and balance as floats, a string of failed chapter ids and two long time values. Every
 * value is stored and returned unchanged.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 书籍购买ChapterBuyBean
 * 
 */
public class ChapterBuyBean implements Serializable {

    /**
     * 购买结果状态
     */
    private int response;
    /**
     * 该币种能购买几个章节
     */
    private int afford;
    /**
     * 章节总价
     */
    private float totalprice;
    /**
     * 用户余额
     */
    private float balance;
    /** 购买失败的章节id */
    private String failChapterIds;
    /** 过期时间 */
    private long expiredTime;
    /** 当前时间 */
    private long currentTime;

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public int getAfford() {
        return afford;
    }

    public void setAfford(int afford) {
        this.afford = afford;
    }

    /**
     * Held as a float, so amounts such as 0.1 are stored only approximately, and sums of many
     * prices can drift by small fractions.
     */
    public float getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(float totalprice) {
        this.totalprice = totalprice;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * A single String; any splitting into separate chapter ids is left to callers.
     */
    public String getFailChapterIds() {
        return failChapterIds;
    }

    public void setFailChapterIds(String failChapterIds) {
        this.failChapterIds = failChapterIds;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
