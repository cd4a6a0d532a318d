/*
 * Serializable holder for a user's profile data: two ids, nickname, images, signature texts and
 * int flags, read and written only through plain getters and setters with no checks.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class AttentionUserBean implements Serializable {

    private String autograph;
    private String coverImg;
    /**
     * Kept as a raw int; no values are checked or converted here.
     */
    private int followStatus;
    /**
     * Separate from userId; both are longs and neither is derived from the other.
     */
    private long id;
    //是否是签约作者
    private int isAuthorizationAuthor;
    private int isOfficialAccount;
    private String nickName;
    private String userCustomSign;
    private long userId;

    public String getAutograph() {
        return autograph;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public long getId() {
        return id;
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

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public long getUserId() {
        return userId;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Declared after the other accessors but serialized like any other field. With no explicit
     * serialVersionUID, adding or removing fields changes the class version computed by Java
     * serialization.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }
}
