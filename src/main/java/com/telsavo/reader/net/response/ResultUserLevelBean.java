/*
 * Carries one user's account snapshot: counters, ticket and coupon values, level fields, profile
 * strings, several linked-account flags and a nested UserOtherInfo, all behind plain accessors.
 * Nothing is computed or validated. The int flags hold whatever value is set, numbers default to
 * 0, the boolean to false, and references to null. msgUnRead also appears in MessageDataBean, but
 * the two are separate fields and nothing here copies one into the other.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class ResultUserLevelBean implements Serializable {

    private int monthTicket;
    /**
     * No method here compares expireTime with currentTime. Any expiry check is left to callers,
     * which can use the two values that arrived together.
     */
    private long currentTime;
    private long expireTime;
    private long leaveUnit;
    private long coupon;
    private int maxBookShelf;
    /**
     * Its accessors are isAuthor and setAuthor, so code that looks for setIsAuthor finds nothing.
     * The int flags below use getIs and setIs names instead.
     */
    private boolean isAuthor;
    /**
     * vipLevel and level are separate ints, and setting one leaves the other unchanged.
     */
    private int vipLevel;
    private int level;
    private String mobile;
    private String title;
    private String nickName;
    private int msgUnRead;
    private int totalAutorder;
    private int forumMsgCount;
    private int recommendTicket;
    private String avatar;
    /**
     * Stored apart from the isBind flags and isBoundBaiduAccout. No setter updates one from
     * another, so a caller changing a link status must set each related field itself.
     */
    private int bindStatus;
    /**
     * Null until setUserOtherInfo is called. The getter returns the same reference without
     * copying.
     */
    private UserOtherInfo userOtherInfo;
    /**
     * 用户是否绑定微信
     * 0，未绑定；1，绑定
     */
    private int isBindWechat;
    /**
     * 用户是否绑定微博
     * 0，未绑定；1，绑定
     */
    private int isBindWeiBo;
    /**
     * 用户是否绑定QQ
     * 0，未绑定；1，绑定
     */
    private int isBindQQ;
    private int isBoundBaiduAccout; // 0-未绑定，1-已绑定
    private int isValidUser; // 判断是否标记违规用户，1-是
    private int factor; //  领取免费道具时，需要用户填写邮寄地址


    public UserOtherInfo getUserOtherInfo() {
        return userOtherInfo;
    }

    public void setUserOtherInfo(UserOtherInfo userOtherInfo) {
        this.userOtherInfo = userOtherInfo;
    }

    public int getIsBindWeiBo() {
        return isBindWeiBo;
    }

    public void setIsBindWeiBo(int isBindWeiBo) {
        this.isBindWeiBo = isBindWeiBo;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public int getIsBindQQ() {
        return isBindQQ;
    }

    public void setIsBindQQ(int isBindQQ) {
        this.isBindQQ = isBindQQ;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public int getForumMsgCount() {
        return forumMsgCount;
    }

    public void setForumMsgCount(int forumMsgCount) {
        this.forumMsgCount = forumMsgCount;
    }

    public int getMsgUnRead() {
        return msgUnRead;
    }

    public void setMsgUnRead(int msgUnRead) {
        this.msgUnRead = msgUnRead;
    }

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

    public long getLeaveUnit() {
        return leaveUnit;
    }

    public void setLeaveUnit(long leaveUnit) {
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
