/*
 * Holds one reply in a thread with author details, counts, status flags, images, recommended
 * books, a quoted post and the floor replies under it. CommentDetailBean carries one of these as
 * post. Every field is set and read without checks, and primitives read 0 until set. The list
 * getters hand back the stored lists themselves, so callers that edit them change this bean.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.net.bean.RefPostBean;
import java.io.Serializable;
import java.util.List;

/**
 * 帖子回复实体
 */
@SuppressWarnings("serial")
public class ReplyBean implements Serializable {
    /** 回复 ID. */
    private long id;
    /** 圈子 ID. */
    private long forumsId;
    /** 用户 ID. */
    private long userId;
    /** 内容. */
    private String content;
    /** 点赞数. */
    private long upvoteNum;
    /** 作者状态 */
    private int authorStatus;
    /** 默认图片地址. */
    private String defaultImageUrl;
    /** 用户昵称 */
    private String nickName;
    /** 头像 */
    private String userImgUrl;
    /** 是否点赞. */
    private int upvote;
    /** 引用帖子 ID. */
    private long refThreadId;
    /**
     * orderNum is stored as given; this class neither assigns nor checks it.
     */
    private long orderNum;
    /**
     * refPost stays null until set, and refThreadId is kept separately, so nothing here checks
     * that the two agree.
     */
    private RefPostBean refPost;
    /** 创建时间. */
    private long createTime;
    /** 楼主状态. */
    private int posterStatus;
    /** 圈子管理员状态. */
    private int forumLeaderStatus;
    /** 推荐帖类型. */
    private int recThreadType;
    /** 推荐书. */
    private List<RecommendBook> recommendBookList;
    /** 帖子图片列表. */
    private List<String> imageUrlList;
    /** 用户禁言状态. */
    private int speakForbid;
    /** 楼层帖子列表. */
    private List<FloorBean> replyPostList;
    /** 总帖子数量. */
    private int postNum;
    /** 引用帖子的锁定状态 */
    private int refThreadLockStatus;
    /** 是否公众号 */
    private int officialAccount;
    /** 粉丝值等级 */
    private int fansScoreLevel;
    /** 被提及用户昵称列表 */
    private List<String> mentionedNickNames;


    /**
     * authorStatus, posterStatus and forumLeaderStatus are raw ints; this class gives none of
     * their values a meaning.
     */
    public int getAuthorStatus() {
        return authorStatus;
    }

    public void setAuthorStatus(int authorStatus) {
        this.authorStatus = authorStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public long getForumsId() {
        return forumsId;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public RefPostBean getRefPost() {
        return refPost;
    }

    public void setRefPost(RefPostBean refPost) {
        this.refPost = refPost;
    }

    public long getRefThreadId() {
        return refThreadId;
    }

    public void setRefThreadId(long refThreadId) {
        this.refThreadId = refThreadId;
    }

    /**
     * upvote is an int flag and upvoteNum a long count; setting one does not change the other, so
     * a caller that toggles a like must update both.
     */
    public int getUpvote() {
        return upvote;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public long getUpvoteNum() {
        return upvoteNum;
    }

    public void setUpvoteNum(long upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    /**
     * userId is not tied to nickName or userImgUrl; each is set separately and can disagree.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * createTime is a long stored as given; this class fixes no unit for it.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPosterStatus() {
        return posterStatus;
    }

    public void setPosterStatus(int posterStatus) {
        this.posterStatus = posterStatus;
    }

    public int getForumLeaderStatus() {
        return forumLeaderStatus;
    }

    public void setForumLeaderStatus(int forumLeaderStatus) {
        this.forumLeaderStatus = forumLeaderStatus;
    }

    public List<RecommendBook> getRecommendBookList() {
        return recommendBookList;
    }

    /**
     * Stores the recommended book list by reference, so later edits by the caller show through
     * this bean.
     */
    public void setRecommendBookList(List<RecommendBook> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    /**
     * recThreadType is a raw int and recommendBookList is kept separately, so nothing here checks
     * that the type and the list agree.
     */
    public int getRecThreadType() {
        return recThreadType;
    }

    public void setRecThreadType(int recThreadType) {
        this.recThreadType = recThreadType;
    }

    /**
     * Returns the stored image list, which is null until set rather than empty.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }

    public void setSpeakForbid(int speakForbid) {
        this.speakForbid = speakForbid;
    }

    /**
     * The floor list holds the FloorBean from this package, and postNum is a separate int not
     * derived from the list's size, so the two can differ.
     */
    public List<FloorBean> getReplyPostList() {
        return replyPostList;
    }

    public void setReplyPostList(List<FloorBean> replyPostList) {
        this.replyPostList = replyPostList;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    /**
     * refThreadLockStatus is stored apart from refThreadId and keeps its own value even when
     * refThreadId is 0.
     */
    public int getRefThreadLockStatus() {
        return refThreadLockStatus;
    }

    public void setRefThreadLockStatus(int refThreadLockStatus) {
        this.refThreadLockStatus = refThreadLockStatus;
    }

    /**
     * officialAccount and fansScoreLevel are ints kept as given; no range is enforced.
     */
    public int getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(int officialAccount) {
        this.officialAccount = officialAccount;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    @Override
    public String toString() {
        // Appends every field, including refPost and all lists through their own toString, so a
        // long floor list makes a long log line.
        return "ReplyBean{" +
                "id=" + id +
                ", forumsId=" + forumsId +
                ", userId=" + userId +
                ", content='" + content + '\'' +
                ", upvoteNum=" + upvoteNum +
                ", authorStatus=" + authorStatus +
                ", defaultImageUrl='" + defaultImageUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userImgUrl='" + userImgUrl + '\'' +
                ", upvote=" + upvote +
                ", refThreadId=" + refThreadId +
                ", orderNum=" + orderNum +
                ", refPost=" + refPost +
                ", createTime=" + createTime +
                ", posterStatus=" + posterStatus +
                ", forumLeaderStatus=" + forumLeaderStatus +
                ", recThreadType=" + recThreadType +
                ", recommendBookList=" + recommendBookList +
                ", imageUrlList=" + imageUrlList +
                ", speakForbid=" + speakForbid +
                ", replyPostList=" + replyPostList +
                ", postNum=" + postNum +
                ", refThreadLockStatus=" + refThreadLockStatus +
                ", officialAccount=" + officialAccount +
                ", fansScoreLevel=" + fansScoreLevel +
                ", mentionedNickNames=" + mentionedNickNames +
                '}';
    }
}
