/*
 * Serializable holder for a user-level reply: profile text, level and VIP level with the points
 * left to the next level and a factor, the shelf limit, vote ticket counts, the auto-subscription
 * count, and membership expiry alongside server time. It only stores and returns values. Several
 * yes/no facts are int flags of 1 or 0 rather than booleans, so checks must compare with 1.
 */
package com.telsavo.reader.net;

import java.io.Serializable;

public class ResultUserLevelBean implements Serializable{
    private String avatar; //用户头像
    private long currentTime; //当前服务器时间
    /**
     * Named expireTime, not expiredTime as in the balance beans, so code copying between them
     * cannot rely on matching names.
     */
    private long expireTime; //会员过期时间
    /**
     * A double while the level fields are ints, so the remaining points can hold a fraction.
     */
    private double leaveUnit; //距离下一等级点数
    private int level; //用户等
    private int maxBookShelf; //阅读书籍数量上限
    private String nickName; //昵称
    private String title; //用户称号
    /**
     * An int flag rather than a boolean, so checks compare with 1; left unset it reads 0, which
     * the note gives as not bound.
     */
    private int isBoundBaiduAccout; //是否绑定百度账号,1绑定,0未绑定
    /**
     * Also an int flag, and the default 0 means no by the note.
     */
    private int isValidUser;//是否为workshop 用户 1代表是 0代表不是

    //投推荐票用
    private int monthTicket; //月票
    private int recommendTicket; //推荐票
    private int totalAutorder;//用户自动追订书籍数量
    private int vipLevel; //会员等级
    private int factor; //等级乘积因子

    public int getTotalAutorder() {
        return totalAutorder;
    }

    public void setTotalAutorder(int totalAutorder) {
        this.totalAutorder = totalAutorder;
    }

    public int getMonthTicket() {
        return monthTicket;
    }

    public int getRecommendTicket() {
        return recommendTicket;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public double getLeaveUnit() {
        return leaveUnit;
    }

    public void setLeaveUnit(double leaveUnit) {
        this.leaveUnit = leaveUnit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMaxBookShelf() {
        return maxBookShelf;
    }

    public void setMaxBookShelf(int maxBookShelf) {
        this.maxBookShelf = maxBookShelf;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsBoundBaiduAccout() {
        return isBoundBaiduAccout;
    }

    public void setIsBoundBaiduAccout(int isBoundBaiduAccout) {
        this.isBoundBaiduAccout = isBoundBaiduAccout;
    }

    public int getIsValidUser() {
        return isValidUser;
    }

    public void setIsValidUser(int isValidUser) {
        this.isValidUser = isValidUser;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }
}
