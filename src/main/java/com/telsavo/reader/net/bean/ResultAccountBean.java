/*
 * Carries the account data for a signed-in user as plain fields: identity and contact details,
 * session strings, balances and tickets, binding flags, and a content key with timing values. Each
 * getter returns its field unchanged and each setter overwrites it. No method validates or derives
 * anything, so values are whatever filled the bean, with nulls and zeros until set. Being
 * Serializable, the whole object, including its token, cookie and chapterKey strings, can be
 * written with Java serialization.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ResultAccountBean implements Serializable {

    /**
     * Fixed serialization id: altering it makes previously stored instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3578189873498285789L;
    private String key;
    private String token;
    private String userName;
    private String nickName;
    private int level;
    /**
     * A long like leaveUnit and leaveReadUnit, while the ticket counts below are int, so the
     * balances allow a wider range than the tickets.
     */
    private long coupon;
    private String mobile;
    private String email;
    //注册公测期限
    private String newMemberExpire;
    //0-不是公测用户 1-公测用户
    private int newMemberStatus;
    private int totalAutorder;
    private int recommendTicket;
    private int monthTicket;
    private long leaveUnit;
    private long leaveReadUnit;
    private int isBoundBaiduAccout;
    private int vipLevel;
    private int status;
    private String cookie;
    /**
     * Held as a String, while ReplyBean stores userId as a long, so comparing the two needs a
     * parse or format step.
     */
    private String userID;
    private int maxBookShelf;  //最大书架
    private String title;
    private String avatar;
    private String avatarFrameUrl;
    /**
     * Stored independently of the individual binding flags below; setting one never updates the
     * others.
     */
    private int bindStatus;   // 是否绑定过
    private int isBindWeiBo;
    private int isBindWechat;
    private int isBindQQ;
    private int isBindHuawei;
    /**
     * The only boolean flag here; every other yes-or-no value in this class is an int.
     */
    private boolean isAuthor;
    private int isInvisibleToOthers;
    private int isValidUser;  //用户是否为黑名单用户 0 - 不是 ； 1-是
    private long currentTime;    // 登录用户的当前时间
    private long expireTime;    // 章节内容key的过期时间
    /**
     * Kept apart from expireTime; nothing here relates the two, and neither is compared with
     * currentTime in this class.
     */
    private long expired;
    private String chapterKey;  // 章节内容key
    private String hashName;
    private int subscribeFlag;
    private int  factor;

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public String getAvatar() {
        return avatar;
    }
    /**
     * This getter and its setter drop the field's is prefix, unlike the other binding flags, so
     * the bean property name differs from the field name.
     */
    public int getBindHuawei() {
        return isBindHuawei;
    }
    public int getBindStatus() {
        return bindStatus;
    }
    public String getChapterKey() {
        return chapterKey;
    }
    public String getCookie() {
        return cookie;
    }
    public long getCoupon() {
        return coupon;
    }
    public long getCurrentTime() {
        return currentTime;
    }
    public String getEmail() {
        return email;
    }
    public long getExpireTime() {
        return expireTime;
    }
    public long getExpired() {
        return expired;
    }
    public int getFactor() {
        return factor;
    }
    public String getHashName() {
        return hashName;
    }
    public int getIsBindQQ() {
        return isBindQQ;
    }
    public int getIsBindWechat() {
        return isBindWechat;
    }
    public int getIsBindWeiBo() {
        return isBindWeiBo;
    }
    public int getIsBoundBaiduAccout() {
        return isBoundBaiduAccout;
    }
    public int getIsInvisibleToOthers() {
        return isInvisibleToOthers;
    }
    public int getIsValidUser() {
        return isValidUser;
    }
    public String getKey() {
        return key;
    }
    public long getLeaveReadUnit() {
        return leaveReadUnit;
    }
    public long getLeaveUnit() {
        return leaveUnit;
    }
    public int getLevel() {
        return level;
    }
    public int getMaxBookShelf() {
        return maxBookShelf;
    }
    public String getMobile() {
        return mobile;
    }
    public int getMonthTicket() {
        return monthTicket;
    }

    /**
     * Returns the raw string, so comparing it with currentTime, a long, needs parsing first.
     */
    public String getNewMemberExpire() {
        return newMemberExpire;
    }

    public int getNewMemberStatus() {
        return newMemberStatus;
    }

    public String getNickName() {
        return nickName;
    }
    public int getRecommendTicket() {
        return recommendTicket;
    }
    public int getStatus() {
        return status;
    }
    public int getSubscribeFlag() {
        return subscribeFlag;
    }
    public String getTitle() {
        return title;
    }
    public String getToken() {
        return token;
    }
    public int getTotalAutorder() {
        return totalAutorder;
    }
    public String getUserID() {
        return userID;
    }
    public String getUserName() {
        return userName;
    }
    public int getVipLevel() {
        return vipLevel;
    }
    /**
     * The accessor pair is isAuthor and setAuthor, so bean introspection reports the property as
     * author, not isAuthor.
     */
    public boolean isAuthor() {
        return isAuthor;
    }
    public void setAuthor(boolean author) {
        isAuthor = author;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setBindHuawei(int bindHuawei) {
        isBindHuawei = bindHuawei;
    }
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
    public void setExpired(long expired) {
        this.expired = expired;
    }
    public void setFactor(int factor) {
        this.factor = factor;
    }
    public void setHashName(String hashName) {
        this.hashName = hashName;
    }
    public void setIsBindQQ(int isBindQQ) {
        this.isBindQQ = isBindQQ;
    }
    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }
    public void setIsBindWeiBo(int isBindWeiBo) {
        this.isBindWeiBo = isBindWeiBo;
    }
    public void setIsBoundBaiduAccout(int isBoundBaiduAccout) {
        this.isBoundBaiduAccout = isBoundBaiduAccout;
    }
    public void setIsInvisibleToOthers(int isInvisibleToOthers) {
        this.isInvisibleToOthers = isInvisibleToOthers;
    }
    public void setIsValidUser(int isValidUser) {
        this.isValidUser = isValidUser;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setLeaveReadUnit(long leaveReadUnit) {
        this.leaveReadUnit = leaveReadUnit;
    }
    public void setLeaveUnit(long leaveUnit) {
        this.leaveUnit = leaveUnit;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setMaxBookShelf(int maxBookShelf) {
        this.maxBookShelf = maxBookShelf;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }
    public void setNewMemberExpire(String newMemberExpire) {
        this.newMemberExpire = newMemberExpire;
    }
    public void setNewMemberStatus(int newMemberStatus) {
        this.newMemberStatus = newMemberStatus;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubscribeFlag(int subscribeFlag) {
        this.subscribeFlag = subscribeFlag;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setTotalAutorder(int totalAutorder) {
        this.totalAutorder = totalAutorder;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setVipLevel(int vipLevel) {
        // Setters apply no range check, so a negative vipLevel or level is stored as given.
        this.vipLevel = vipLevel;
    }
}
