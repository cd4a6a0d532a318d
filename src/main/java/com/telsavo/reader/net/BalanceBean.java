/*
 * Serializable holder for an account-balance reply: balance and an affordability flag, the
 * auto-purchase switch, server time and membership expiry, and the auto-subscription outcome
 * fields. It holds no logic, so values come back exactly as set, and unset fields read as 0, false
 * or null.
 */
package com.telsavo.reader.net;

import java.io.Serializable;

/**
 * 账户余额
 */
public class BalanceBean implements Serializable {
    /**
     * An int flag, not a boolean; ChapterBuyBean documents 1 as affordable and 0 as not, and an
     * unset value reads 0.
     */
    private int afford; //是否有购买余额
    private boolean autoOrder; //是否开启自动购买
    private double balance; //买书账户余额
    private long currentTime; //当前服务器时间
    /**
     * Carried together with server time so that expiry can be judged against the server's clock;
     * this class does not fix the unit.
     */
    private long expiredTime; //会员过期时间
    /**
     * getFailChapterIds returns the string unsplit, so callers split on commas themselves; it is
     * null until set.
     */
    private String failChapterIds;// 自动订阅是余额不足的时候返回的失败的chapterids，多个章节用,分隔
    private int response;//自动订阅余额充足时 response==1时，就不需要弹余额不足view 反之则弹余额不足view
    private double totalprice;//购买章节的总价格（余额不足时

    public String getFailChapterIds() {
        return failChapterIds;
    }

    public void setFailChapterIds(String failChapterIds) {
        this.failChapterIds = failChapterIds;
    }

    public boolean isAutoOrder() {
        return autoOrder;
    }

    public void setAutoOrder(boolean autoOrder) {
        this.autoOrder = autoOrder;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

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

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }



}
