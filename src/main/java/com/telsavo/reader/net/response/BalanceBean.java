/*
 * Carries the result of a balance or ordering check: a response code, the balance, the total price
 * and an afford flag (0 enough, 1 not). It also holds the failed chapter ids as one string, an
 * auto-order flag, and current and expiry times. Fields are only stored and returned; nothing here
 * works out whether the balance covers the price.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class BalanceBean implements Serializable {

    private int response;
    /**
     * Balance and total are doubles, so sums of prices held here can carry binary rounding error.
     */
    private double balance;
    private double totalprice;
    private int afford;

    /**
     * The failed ids are kept as one unparsed string; splitting them into single ids is left to
     * callers.
     */
    private String failChapterIds;//订阅失败章节id

    public String getFailChapterIds() {
        return failChapterIds;
    }

    public void setFailChapterIds(String failChapterIds) {
        this.failChapterIds = failChapterIds;
    }

    private boolean	autoOrder;

    public boolean isAutoOrder() {
        return autoOrder;
    }

    public void setAutoOrder(boolean autoOrder) {
        this.autoOrder = autoOrder;
    }

    /**
     * `currentTime` is stored next to `expiredTime`, but this class never compares the two.
     */
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime){
        this.currentTime = currentTime;
    }

    private long expiredTime;

    /**
     * 返回代码
     * @return
     */
    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    /**
     * 是否负担得起
     * @return 0代表够，1代表不够
     */
    public int getAfford() {
        return afford;
    }

    public void setAfford(int afford) {
        this.afford = afford;
    }

    /**
     * 总计
     * @return
     */
    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    /**
     * 账户余额
     * @return
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
    /**
     * 过期时间
     * @return
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
