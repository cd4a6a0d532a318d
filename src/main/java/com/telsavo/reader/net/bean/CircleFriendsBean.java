/*
 * Describes one member shown for a circle: profile text, avatar and avatar frame, score values and
 * status flags. Each accessor reads or replaces one field with no checks, and unset fields keep
 * null or 0. The flags are ints rather than booleans, so callers compare them against the
 * documented codes.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class CircleFriendsBean implements Serializable{

    private static final long serialVersionUID = -3382462074384462039L;
    private int fansScoreLevel;
    /**
     * The field comment gives 10 for a member and 0 otherwise. An unset value is also 0, so it
     * reads the same as a non-member.
     */
    private int followStatus;   //关注状态(与圈子成员关系,10是,0否)
    private String coverImg; //用户头像地址
    private String nickName;
    private String autograph;
    private String recentlyActivities;
    private long score;//评分
    private String showNum;
    private int zmFlag;
    /**
     * Stored as received, and 0 is also the unset default, so a missing flag reads as "not
     * signed". The official-account flag below follows the same rule.
     */
    private int isAuthorizationAuthor; //是否签约作者(1:是，0不是)
    private int  isOfficialAccount; //是否官方账号(1是，0不是)
    private long userId;
    private String userCustomSign;

    public String getAutograph() {
        return autograph;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public int getIsOfficialAccount() {
        return isOfficialAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRecentlyActivities() {
        return recentlyActivities;
    }

    /**
     * Returns the raw long, and nothing in this class rounds or formats it. The separate showNum
     * String is stored independently of it.
     */
    public long getScore() {
        return score;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public long getUserId() {
        return userId;
    }

    public int getZmFlag() {
        return zmFlag;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public void setIsOfficialAccount(int isOfficialAccount) {
        this.isOfficialAccount = isOfficialAccount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecentlyActivities(String recentlyActivities) {
        this.recentlyActivities = recentlyActivities;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setZmFlag(int zmFlag) {
        this.zmFlag = zmFlag;
    }

    /**
     * Declared after the accessors but part of the same instance state, and null until
     * setAvatarFrameUrl is called.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }
}
