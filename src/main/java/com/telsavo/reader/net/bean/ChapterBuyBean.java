/*
 * Carries the result of a chapter purchase: a response code, server and expiry times, the ids of
 * chapters that failed, the balance left, the total price, a purchase state, and optional
 * fan-level and task notices. Values come from deserialization or the setters, and nothing here
 * checks them or links them together.
 */
package com.telsavo.reader.net.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChapterBuyBean implements Serializable {
    /**
     * Fixed so that saved serialized copies stay readable after the class changes.
     */
    private static final long serialVersionUID = 9191066751423743527L;
    /**
     * Raw status code of the purchase call; this class defines no constants for its values.
     */
    private int response;
    //服务器时间
    private long currentTime;
    //过期时间
    private long expiredTime;
    //购买失败章节id列表
    private String failChapterIds;
    //剩余纵币
    private float balance;
    //购买章节总纵币金额
    private float totalprice;
    //购买状态
    private int afford;

    //粉丝等级升级提示
    private BookFansLevelUpNotice bookFansLevelUpNotice;

    //任务领取提示
    @SerializedName("task")
    private TaskToastTips taskTips;

    public int getAfford() {
        return afford;
    }

    /**
     * Balance and totalprice are floats, so an amount such as 0.1 is stored only approximately;
     * compare them with a tolerance, not with ==.
     */
    public float getBalance() {
        return balance;
    }

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getFailChapterIds() {
        return failChapterIds;
    }

    public int getResponse() {
        return response;
    }

    @Nullable
    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    public float getTotalprice() {
        return totalprice;
    }

    public void setAfford(int afford) {
        this.afford = afford;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setBookFansLevelUpNotice(BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFailChapterIds(String failChapterIds) {
        this.failChapterIds = failChapterIds;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void setTotalprice(float totalprice) {
        this.totalprice = totalprice;
    }
}
