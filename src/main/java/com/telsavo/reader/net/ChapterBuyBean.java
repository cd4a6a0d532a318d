/*
 * Serializable holder for a chapter-purchase reply. It has BalanceBean's fields except autoOrder,
 * but balance and totalprice are floats, so copying them from BalanceBean's doubles needs an
 * explicit cast and can lose precision.
 */
package com.telsavo.reader.net;

import java.io.Serializable;

public class ChapterBuyBean implements Serializable {
    private int afford;//余额是否充足，有购买余额（具体为1，无购买余额（具体为0
    /**
     * A float near a million keeps only steps of 0.125, so 1234567.89 is stored as 1234567.875.
     */
    private float balance;//买书账户余额
    private long currentTime; //服务器时间
    private long expiredTime; //会员过期时间
    private String failChapterIds;// 自动订阅是余额不足的时候返回的失败的chapterids，多个章节用,分隔
    /**
     * Stored independently of afford; nothing in this class keeps the two consistent.
     */
    private int response;//自动订阅余额充足时 response==1时，就不需要弹余额不足view 反之则弹余额不足view
    private float totalprice;//购买章节的总价格（余额不足时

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
