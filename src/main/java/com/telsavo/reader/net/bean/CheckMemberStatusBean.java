/*
 * Holds a member status check: the server time, a result code and an expiry time. Each starts at
 * -1, which marks a value that has not been set.
 */
package com.telsavo.reader.net.bean;

public class CheckMemberStatusBean {

    //当前时间
    private long currentTime = -1;
    //会员状态
    private int result = -1;
    //过期时间
    private long expireDate = -1;

    /**
     * Sets only the two times; result keeps -1 until setResult is called. For example, new
     * CheckMemberStatusBean(1000, 5000).getResult() returns -1.
     */
    public CheckMemberStatusBean(long currentTime, long expireDate) {
        this.currentTime = currentTime;
        this.expireDate = expireDate;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public int getResult() {
        return result;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
