/*
 * Holds one user's account snapshot as a mutable, serializable bean: profile text and images,
 * level and membership data, ticket and coupon counters, third-party binding flags and two nested
 * objects. Each member is a private field with a plain getter and setter that neither validates
 * nor converts, so every value reads back exactly as it was last set. The only field with a
 * non-default starting value is firstPay. The nested UserLevelAct carries its own level beside the
 * outer level field, and nothing here keeps the two in step.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ResultUserLevelBean implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; while it stays the same, earlier written
     * instances can still be read after compatible field changes, and changing it makes those
     * older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1060324137027219573L;

    private int authorPrivacyStatus;

    private String autograph;
    private String avatar;
    private String avatarFrameUrl;
    /**
     * Status values are kept as raw ints with no constants or range checks, so any number,
     * including one outside the expected codes, is stored as given.
     */
    private int bindStatus;
    private int builtInStatus;
    /**
     * coupon is a long, unlike the int ticket and message counters below, so it can hold values
     * beyond Integer.MAX_VALUE (2,147,483,647) that those int fields cannot.
     */
    private long coupon;
    /**
     * currentTime and expireTime are stored side by side as raw longs; no method here compares
     * them, so whether expireTime has passed is worked out from the two values by the reader.
     */
    private long currentTime;
    private long expireTime;
    private int factor;
    /**
     * Starts at -1 rather than Java's default 0, so a bean whose firstPay was never assigned reads
     * back -1 and can be told apart from one explicitly set to 0.
     */
    private int firstPay = -1;
    private int gender;
    /**
     * Separate from UserLevelAct.level; setting one does not change the other.
     */
    private int level;
    private int msgUnRead;// 未读消息数
    private int maxBookShelf;// 最大书架数
    private int monthTicket;// 月票
    private String memberType;
    /**
     * Unlike the long expireTime, this expiry is kept as a String and is never parsed here, so its
     * format is whatever the setter received.
     */
    private String newMemberExpire;
    private int newMemberStatus;
    private String nickName;
    private int recommendTicket;
    private String title;
    private int totalAutorder;
    private long userLevelId;
    /**
     * Both nested objects are null until set, and their getters return them without a check, so
     * callers must guard against null before reading their fields.
     */
    private UserLevelAct userLevelAct;
    private UserOtherInfo userOtherInfo;
    private String mobile;


    /**
     * This flag's accessors are isAuthor() and setAuthor(boolean), named by the boolean-bean
     * convention rather than by the field.
     */
    private boolean isAuthor;
    private boolean recommendStatus;

    /**
     * Like the isBind fields below, these values are ints, not booleans; the only boolean fields
     * in the class are isAuthor and recommendStatus.
     */
    private int subscribeFlag;
    private int isInvisibleToOthers;
    private int isValidUser;

    private long leaveUnit;
    private long leaveReadUnit;
    private int forumMsgCount;//用户论坛消息数量
    /**
     * Its accessors are getBindHuawei and setBindHuawei, without the Is that the other binding
     * accessors carry, so a search for getIsBind does not find this flag.
     */
    private int isBindHuawei;
    private int isBindQQ;
    private int isBindWechat;
    private int isBindWeiBo;
    private int isBoundBaiduAccout;

    public int getSubscribeFlag() {
        return subscribeFlag;
    }

    public void setSubscribeFlag(int subscribeFlag) {
        this.subscribeFlag = subscribeFlag;
    }

    public int getIsValidUser() {
        return isValidUser;
    }

    public void setIsValidUser(int isValidUser) {
        this.isValidUser = isValidUser;
    }

    public int getIsInvisibleToOthers() {
        return isInvisibleToOthers;
    }

    public void setIsInvisibleToOthers(int isInvisibleToOthers) {
        this.isInvisibleToOthers = isInvisibleToOthers;
    }

    public boolean isRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(boolean recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public int getAuthorPrivacyStatus() {
        return authorPrivacyStatus;
    }

    public void setAuthorPrivacyStatus(int authorPrivacyStatus) {
        this.authorPrivacyStatus = authorPrivacyStatus;
    }

    public UserOtherInfo getUserOtherInfo() {
        return userOtherInfo;
    }

    public void setUserOtherInfo(UserOtherInfo userOtherInfo) {
        this.userOtherInfo = userOtherInfo;
    }

    public UserLevelAct getUserLevelAct() {
        return userLevelAct;
    }

    public void setUserLevelAct(UserLevelAct userLevelAct) {
        this.userLevelAct = userLevelAct;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalAutorder() {
        return totalAutorder;
    }

    public void setTotalAutorder(int totalAutorder) {
        this.totalAutorder = totalAutorder;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public long getUserLevelId() {
        return userLevelId;
    }

    public void setUserLevelId(long userLevelId) {
        this.userLevelId = userLevelId;
    }


    public long getLeaveReadUnit() {
        return leaveReadUnit;
    }

    public void setLeaveReadUnit(long leaveReadUnit) {
        this.leaveReadUnit = leaveReadUnit;
    }

    public long getLeaveUnit() {
        return leaveUnit;
    }

    public void setLeaveUnit(long leaveUnit) {
        this.leaveUnit = leaveUnit;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBuiltInStatus() {
        return builtInStatus;
    }

    public void setBuiltInStatus(int builtInStatus) {
        this.builtInStatus = builtInStatus;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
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


    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMsgUnRead() {
        return msgUnRead;
    }

    public void setMsgUnRead(int msgUnRead) {
        this.msgUnRead = msgUnRead;
    }

    public int getMaxBookShelf() {
        return maxBookShelf;
    }

    public void setMaxBookShelf(int maxBookShelf) {
        this.maxBookShelf = maxBookShelf;
    }

    public int getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }

    public String getNewMemberExpire() {
        return newMemberExpire;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setNewMemberExpire(String newMemberExpire) {
        this.newMemberExpire = newMemberExpire;
    }

    public int getNewMemberStatus() {
        return newMemberStatus;
    }

    public void setNewMemberStatus(int newMemberStatus) {
        this.newMemberStatus = newMemberStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public int getRecommendTicket() {
        return recommendTicket;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public int getForumMsgCount() {
        return forumMsgCount;
    }

    public void setForumMsgCount(int forumMsgCount) {
        this.forumMsgCount = forumMsgCount;
    }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public int getBindHuawei() {
        return isBindHuawei;
    }

    public void setBindHuawei(int bindHuawei) {
        isBindHuawei = bindHuawei;
    }

    public int getIsBindQQ() {
        return isBindQQ;
    }

    public void setIsBindQQ(int isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public int getIsBindWeiBo() {
        return isBindWeiBo;
    }

    public void setIsBindWeiBo(int isBindWeiBo) {
        this.isBindWeiBo = isBindWeiBo;
    }

    public int getIsBoundBaiduAccout() {
        return isBoundBaiduAccout;
    }

    public void setIsBoundBaiduAccout(int isBoundBaiduAccout) {
        this.isBoundBaiduAccout = isBoundBaiduAccout;
    }

    /**
     * Static, so it can be created and serialized without an enclosing ResultUserLevelBean. It
     * declares no serialVersionUID, so the runtime derives one from the class structure, and any
     * member change alters that value.
     */
    public static class UserLevelAct implements Serializable {
        private String imageUrl;
        private String jumpUrl;
        private int level;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

    }
}
