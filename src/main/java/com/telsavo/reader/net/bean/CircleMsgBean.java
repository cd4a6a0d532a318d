/*
 * Models one entry in a circle's message list. From its fields, an entry covers replies, like
 * labels and new followers. One flat class holds all these cases side by side: the sender, the
 * original thread and post, the replied-to user and the new fan. Fields not filled for an entry
 * keep their Java defaults of null or 0. Each accessor stores or returns a single field, and
 * toString renders the fields declared above it for logging.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 圈子消息
 */
public class CircleMsgBean implements Serializable {


    private static final long serialVersionUID = 8806337534346442521L;
    /**
     * An int, while the user, forum and thread ids below are long, so a message id is limited to
     * the int range (at most 2147483647).
     */
    private int msgId; // 消息id
    private String msgTitle; // 消息标题
    private String threadTitle; // 原帖子标题
    private String msgContent; // 消息或回复内容
    private long userId; // 用户id
    private String nickName; // 用户昵称
    private String userCoverImg; // 用户头像地址
    private String threadType; // 原帖子所在类型(svg 点赞文字标签)
    private long createTime;  // 消息创建时间
    private long forumId;  // 消息所在版块id
    /**
     * These three ids locate the message: topicThreadId is the original thread, postThreadId the
     * thread that holds the comment, and replyPostId the comment being answered. Each reads 0 when
     * not set.
     */
    private long topicThreadId; // 原帖子id
    private long postThreadId;  // 评论所在帖子id
    private long replyPostId;  // 回复的评论id
    private long beRepliedUserId; // 被回复人的id
    private String beRepliedNickName; // 被回复人的昵称
    /**
     * Only 0 and 1 are documented, and 0 is also the unset default, so a missing value reads as
     * "not deleted".
     */
    private int ctDelStatus;  //原帖子或评论 是否已删除 0是没删除 1是删除
    private String fanNickname; // 新粉丝昵称
    private String fanUserCoverImg; // 新粉丝头像
    private long fanUserId; // 新粉丝id
    /**
     * The comment gives 10 for a member and 0 otherwise. Because an unset int is also 0, a missing
     * value reads as "not a member".
     */
    private int followStatus;   //关注状态(与圈子成员关系,10是,0否)
    private int isOfficialAccount; //是否官方账号(1是，0不是)
    private int isAuthorizationAuthor; //是否签约作者(1:是，0不是)
    private String userCustomSign;   //个性签名


    public String getBeRepliedNickName() {
        return beRepliedNickName;
    }

    public long getBeRepliedUserId() {
        return beRepliedUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCtDelStatus() {
        return ctDelStatus;
    }

    public String getFanNickname() {
        return fanNickname;
    }

    public String getFanUserCoverImg() {
        return fanUserCoverImg;
    }

    public long getFanUserId() {
        return fanUserId;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public long getForumId() {
        return forumId;
    }

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public int getIsOfficialAccount() {
        return isOfficialAccount;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getNickName() {
        return nickName;
    }

    public long getPostThreadId() {
        return postThreadId;
    }

    public long getReplyPostId() {
        return replyPostId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public String getThreadType() {
        return threadType;
    }

    public long getTopicThreadId() {
        return topicThreadId;
    }

    public String getUserCoverImg() {
        return userCoverImg;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public long getUserId() {
        return userId;
    }

    public void setBeRepliedNickName(String beRepliedNickName) {
        this.beRepliedNickName = beRepliedNickName;
    }

    public void setBeRepliedUserId(long beRepliedUserId) {
        this.beRepliedUserId = beRepliedUserId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCtDelStatus(int ctDelStatus) {
        this.ctDelStatus = ctDelStatus;
    }

    public void setFanNickname(String fanNickname) {
        this.fanNickname = fanNickname;
    }

    public void setFanUserCoverImg(String fanUserCoverImg) {
        this.fanUserCoverImg = fanUserCoverImg;
    }

    public void setFanUserId(long fanUserId) {
        this.fanUserId = fanUserId;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public void setIsOfficialAccount(int isOfficialAccount) {
        this.isOfficialAccount = isOfficialAccount;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPostThreadId(long postThreadId) {
        this.postThreadId = postThreadId;
    }

    public void setReplyPostId(long replyPostId) {
        this.replyPostId = replyPostId;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public void setThreadType(String threadType) {
        this.threadType = threadType;
    }

    public void setTopicThreadId(long topicThreadId) {
        this.topicThreadId = topicThreadId;
    }

    public void setUserCoverImg(String userCoverImg) {
        this.userCoverImg = userCoverImg;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Builds one string by concatenation, so null strings print as null. The quotes are
        // written sometimes as the char '\'' and sometimes as the String "\'", and both produce
        // the same single quote. avatarFrameUrl, upvoteStatus and messageType, declared below, do
        // not appear in the output.
        return "CircleMsgBean{" + "msgId=" + msgId + ", msgTitle='" + msgTitle + '\'' + ", threadTitle='"
                + threadTitle + '\'' + ", msgContent='" + msgContent + "\'" + ", userId=" + userId + ", nickName='"
                + nickName + '\'' + ", userCoverImg='" + userCoverImg + '\'' + ", threadType='" + threadType + '\''
                + ", createTime=" + createTime + ", forumId=" + forumId + ", topicThreadId=" + topicThreadId
                + ", postThreadId=" + postThreadId + ", replyPostId=" + replyPostId + ", beRepliedUserId="
                + beRepliedUserId + ", beRepliedNickName=\'" + beRepliedNickName + "\'" + ", ctDelStatus="
                + ctDelStatus + ", fanNickname=\'" + fanNickname + "\'" + ", fanUserCoverImg=\'" + fanUserCoverImg
                + "\'" + ", fanUserId=" + fanUserId + ", followStatus=" + followStatus + ", isOfficialAccount="
                + isOfficialAccount + ", isAuthorizationAuthor=" + isAuthorizationAuthor + ", userCustomSign=\'"
                + userCustomSign + "\'" + '}';
    }

    /**
     * Null until setAvatarFrameUrl is called, and kept separate from userCoverImg, the avatar
     * image itself.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    /**
     * 1 means liked and 0 means not, and 0 is also the unset default.
     */
    private int upvoteStatus; // 是否已点赞(1是，0否)
    /**
     * 1 marks an entry that shows only the comment button, and other values are stored unchanged.
     * No setter is declared, so the field is filled only by Java deserialization or by reflection,
     * and otherwise stays 0.
     */
    private int messageType; // 消息条目类型(1只显示评论按钮)

    public int getUpvoteStatus() {
        return upvoteStatus;
    }

    public void setUpvoteStatus(int upvoteStatus) {
        this.upvoteStatus = upvoteStatus;
    }

    public int getMessageType() {
        return messageType;
    }
}
