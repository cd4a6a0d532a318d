/*
 * Holds one private message entry as serializable data: sender details, message text and type, a
 * creation time, two text-valued markers and an unread count. Each field has a plain getter and
 * setter with no validation. toString renders most fields as one line of text.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class UserPrivateMsgBean implements Serializable {

    /**
     * messageId and id are two separate longs, both 0 until set, and nothing here relates one to
     * the other.
     */
    private long messageId;
    private String userId;
    private String fromUserId;
    private String fromUserNickName;
    private String fromUserCoverImg;
    private String type;
    private String message;
    /**
     * The creation time is kept as the exact String given. Nothing here parses it, so its format
     * is whatever the setter received.
     */
    private String createTime;
    /**
     * These two are held as Strings rather than booleans, so any check on them must compare text
     * with equals and handle null.
     */
    private String isOfficial;
    private String userCustomSign;
    private String isAuthorizationAuthor;
    /**
     * unreadCount reads 0 until set and accepts any int, including negatives.
     */
    private int unreadCount;
    private long id;

    public String getCreateTime() {
        return createTime;
    }

    public String getFromUserCoverImg() {
        return fromUserCoverImg;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public long getId() {
        return id;
    }

    public String getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getMessage() {
        return message;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFromUserCoverImg(String fromUserCoverImg) {
        this.fromUserCoverImg = fromUserCoverImg;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsAuthorizationAuthor(String isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds the text by concatenation, so a null field prints as null inside its quotes, for
     * example message='null'. unreadCount and id are not included, so two beans that differ only
     * in those print the same. The output carries the full message text and user ids wherever it
     * is logged.
     */
    @Override
    public String toString() {
        return "UserPrivateMsgBean{" +
                "messageId=" + messageId +
                ", userId='" + userId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserNickName='" + fromUserNickName + '\'' +
                ", fromUserCoverImg='" + fromUserCoverImg + '\'' +
                ", type='" + type + '\'' +
                ", message='" + message + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isOfficial='" + isOfficial + '\'' +
                ", userCustomSign='" + userCustomSign + '\'' +
                ", isAuthorizationAuthor='" + isAuthorizationAuthor + '\'' +
                '}';
    }
}
