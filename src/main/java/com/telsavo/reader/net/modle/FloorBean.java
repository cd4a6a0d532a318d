/*
 * Carries one floor reply inside a thread: its author, the user it answers, the text, a mute
 * status, a creation time and the mentioned nicknames. ReplyBean holds a list of these and
 * NetFloorBean wraps a single one, while the same-named class in the bean package is a different
 * type. All setters store values without checks.
 */
package com.telsavo.reader.net.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 回复帖子
 */
@SuppressWarnings("serial")
public class FloorBean implements Serializable {
    /** 圈子 ID. */
    private long forumsId;
    /** 帖子 ID. */
    private long threadId;
    /** 用户 ID. */
    private long userId;
    /** 被回复的用户 ID. */
    private long beRepliedUserId;
    /** 用户昵称 */
    private String nickName;
    /** 被回复的用戶昵称 */
    private String beRepliedNickName;
    /** 内容 */
    private String content;
    /** 用户禁言状态 */
    private int speakForbid;
    /** 创建时间. */
    private long createTime;
    /** 被提及用户昵称列表 */
    private List<String> mentionedNickNames;

    /**
     * The field and accessors are spelled forumsId, with an s, matching the same field in
     * ReplyBean.
     */
    public long getForumsId() {
        return forumsId;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Reads 0 when no replied-to user was set; nothing in this class checks it against
     * beRepliedNickName.
     */
    public long getBeRepliedUserId() {
        return beRepliedUserId;
    }

    public void setBeRepliedUserId(long beRepliedUserId) {
        this.beRepliedUserId = beRepliedUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBeRepliedNickName() {
        return beRepliedNickName;
    }

    public void setBeRepliedNickName(String beRepliedNickName) {
        this.beRepliedNickName = beRepliedNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }

    public void setSpeakForbid(int speakForbid) {
        this.speakForbid = speakForbid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list, not a copy; it is null until set, so callers that iterate it must
     * check first.
     */
    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    @Override
    public String toString() {
        // content and both nicknames are wrapped in quotes, so a null one prints as null inside
        // the quotes.
        return "FloorBean{" +
                "forumsId=" + forumsId +
                ", threadId=" + threadId +
                ", userId=" + userId +
                ", beRepliedUserId=" + beRepliedUserId +
                ", nickName='" + nickName + '\'' +
                ", beRepliedNickName='" + beRepliedNickName + '\'' +
                ", content='" + content + '\'' +
                ", speakForbid=" + speakForbid +
                ", createTime=" + createTime +
                ", mentionedNickNames=" + mentionedNickNames +
                '}';
    }
}
