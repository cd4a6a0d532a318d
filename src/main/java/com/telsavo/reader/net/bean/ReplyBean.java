/*
 * Holds one forum reply as plain data: its author, text, counters, flags, attachments, and nested
 * lists of quoted, replied and linked items. Beyond field access the class has only a toString.
 * Every getter returns its field as stored and every setter overwrites it, so values keep whatever
 * shape the filler gave them. Reference fields start null and numeric fields start at zero until
 * set. Because the class is Serializable, each object held in its fields must also be serializable
 * when written with Java serialization, or the write fails with NotSerializableException.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Flags such as upvote, authorStatus, speakForbid and clickableLink are stored as int, not
 * boolean, and nothing here limits them to 0 or 1, so any int value passes through unchanged.
 */
public class ReplyBean implements Serializable {
    /**
     * Fixed version id for Java serialization: changing it makes previously serialized ReplyBean
     * data fail to load with InvalidClassException. Adding new fields while keeping it lets old
     * data load, with the new fields left at their defaults.
     */
    private static final long serialVersionUID = -9066276269091757226L;
    /**
     * 帖子评论id
     */
    private long id;

    /**
     * 用户ID
     */
    private long userId;
    /**
     * 帖子评论内容
     */
    private String content;
    /**
     * 名人堂等级
     */
    private int fansScoreLevel;

    /**
     * 评论时间
     */
    private long createTime;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 显示评论数量
     */
    private String showNum;
    /**
     * 帖子评论点赞数
     */
    private long upvoteNum;
    /**
     * 用户头像
     */
    private String userImgUrl;
    /**
     * Separate from defaultImageUrl and userImgUrl; each has its own getter and setter, and none
     * falls back to another in this class.
     */
    private String avatarFrameUrl; // 头像框地址
    /**
     * 发帖人状态
     */
    private int posterStatus;
    /**
     * 楼层序号
     */
    private long orderNum;
    /**
     * 引用评论列表对象
     */
    private RefPostBean refPost;
    /**
     * 主题评论列表对象
     */
    private List<FloorBean> replyPostList;
    /**
     * 论坛id
     */
    private long forumsId;
    /**
     * 关联帖子id
     */
    private long refThreadId;
    /**
     * 是否当前用户是否点赞(1,点赞;0未点赞)
     */
    private int upvote;
    /**
     * 是否是作者
     */
    private int authorStatus;
    /**
     * 帖子楼主身份(1 作者身份)
     */
    private int forumLeaderStatus;
    /**
     * 推荐书籍
     */
    private List<RecommendBook> recommendBookList;
    /**
     * 评论发送给用户的昵称
     */
    private List<String> mentionedNickNames;
    /**
     * 图片地址 原图
     */
    private List<String> imageUrlList;
    /**
     * Server inner object,to speak forbid
     */
    private int speakForbid;
    /**
     * 头像框
     */
    private String defaultImageUrl;
    /**
     * 标签列表
     */
    private List<UserTag> userTags;
    /**
     * 论坛评论原帖列表
     */
    private List<AppForumTrend> forumsTrends;
    /**
     * 文中跳转介绍
     */
    private List<CommentLinkBean> includeThreadDetailList;
    /**
     * 帖子回复量
     */
    private int postNum;
    //is authorization author
    private int isAuthorizationAuthor;
    /**
     * Only stored and read back, but it is one of the values printed by toString, so it appears in
     * logged output.
     */
    private int recThreadType;
    //原帖的锁定状态
    private int refThreadLockStatus;
    //官方账号
    private int officialAccount;
    //op 是圈主标识
    private int opStatus;
    //颜色
    private String colorDay;
    /**
     * Pairs with colorDay. Both are free-form strings with no format check here, so a caller gets
     * exactly what was set, possibly null.
     */
    private String colorNight;
    /**
     * Holds Integer values while userId is a long, so an id must fit in 32 bits to be kept here.
     * Nothing in this class keeps the list the same length or order as mentionedNickNames.
     */
    private List<Integer> mentionedUserIdList;

    /**
     * Reuses the nested picture type from CommentBean, so replies and comments share one thumbnail
     * shape, and a change to that nested type affects both.
     */
    private List<CommentBean.ThumbnailPicture> thumbnailPictures;
    /**
     * 用户签名
     */
    private String userCustomSign;
    /**
     * IP属地
     */
    private String ipRegion;

    //点击是否跳转，1跳转，0不跳转
    private int clickableLink;

    /**
     * Has a getter and setter only and is left out of toString, so it never shows in logged output
     * of this bean.
     */
    private int zmFlag;

    /**
     * A second image list beside imageUrlList; the two are independent fields and no size or order
     * link between them is kept here.
     */
    private List<String> imageUrlToCodeList;


    public int getAuthorStatus() {
        return authorStatus;
    }

    public int getClickableLink() {
        return clickableLink;
    }

    public String getColorDay() {
        return colorDay;
    }

    public String getColorNight() {
        return colorNight;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public int getForumLeaderStatus() {
        return forumLeaderStatus;
    }

    public long getForumsId() {
        return forumsId;
    }

    public List<AppForumTrend> getForumsTrends() {
        return forumsTrends;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from the result changes this
     * bean. It is null if the setter was never called.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public List<String> getImageUrlToCodeList() {
        return imageUrlToCodeList;
    }

    public List<CommentLinkBean> getIncludeThreadDetailList() {
        return includeThreadDetailList;
    }

    public String getIpRegion() {
        return ipRegion;
    }

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public List<Integer> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOfficialAccount() {
        return officialAccount;
    }

    public int getOpStatus() {
        return opStatus;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getPosterStatus() {
        return posterStatus;
    }

    public int getRecThreadType() {
        return recThreadType;
    }

    public List<RecommendBook> getRecommendBookList() {
        return recommendBookList;
    }

    /**
     * Null until setRefPost receives an object; callers reading nested quote data must check for
     * that first.
     */
    public RefPostBean getRefPost() {
        return refPost;
    }

    public long getRefThreadId() {
        return refThreadId;
    }

    public int getRefThreadLockStatus() {
        return refThreadLockStatus;
    }

    /**
     * Same live reference as the field, so sorting or trimming the returned list alters what every
     * other holder of this bean sees.
     */
    public List<FloorBean> getReplyPostList() {
        return replyPostList;
    }

    /**
     * Held as a String, unlike the numeric counters upvoteNum and postNum, so it needs parsing
     * before any arithmetic, and it may hold text that is not a number.
     */
    public String getShowNum() {
        return showNum;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }

    public List<CommentBean.ThumbnailPicture> getThumbnailPictures() {
        return thumbnailPictures;
    }

    /**
     * Independent of upvoteNum; setting one never adjusts the other. A caller recording a new like
     * must change both, for example flag 0 to 1 and count 12 to 13.
     */
    public int getUpvote() {
        return upvote;
    }

    public long getUpvoteNum() {
        return upvoteNum;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public List<UserTag> getUserTags() {
        return userTags;
    }

    public int getZmFlag() {
        return zmFlag;
    }

    public void setAuthorStatus(int authorStatus) {
        this.authorStatus = authorStatus;
    }

    public void setClickableLink(int clickableLink) {
        this.clickableLink = clickableLink;
    }

    public void setColorDay(String colorDay) {
        this.colorDay = colorDay;
    }

    public void setColorNight(String colorNight) {
        this.colorNight = colorNight;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public void setForumLeaderStatus(int forumLeaderStatus) {
        this.forumLeaderStatus = forumLeaderStatus;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public void setForumsTrends(List<AppForumTrend> forumsTrends) {
        this.forumsTrends = forumsTrends;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stores the caller's list itself, so later edits the caller makes to that list show through
     * getImageUrlList.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setImageUrlToCodeList(List<String> imageUrlToCodeList) {
        this.imageUrlToCodeList = imageUrlToCodeList;
    }

    public void setIncludeThreadDetailList(List<CommentLinkBean> includeThreadDetailList) {
        this.includeThreadDetailList = includeThreadDetailList;
    }

    public void setIpRegion(String ipRegion) {
        this.ipRegion = ipRegion;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    public void setMentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOfficialAccount(int officialAccount) {
        this.officialAccount = officialAccount;
    }

    public void setOpStatus(int opStatus) {
        this.opStatus = opStatus;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public void setPosterStatus(int posterStatus) {
        this.posterStatus = posterStatus;
    }

    public void setRecThreadType(int recThreadType) {
        this.recThreadType = recThreadType;
    }

    public void setRecommendBookList(List<RecommendBook> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    public void setRefPost(RefPostBean refPost) {
        this.refPost = refPost;
    }

    public void setRefThreadId(long refThreadId) {
        this.refThreadId = refThreadId;
    }

    public void setRefThreadLockStatus(int refThreadLockStatus) {
        this.refThreadLockStatus = refThreadLockStatus;
    }

    /**
     * Keeps the given reference as is; passing null clears the nested replies, and nothing here
     * swaps in an empty list.
     */
    public void setReplyPostList(List<FloorBean> replyPostList) {
        this.replyPostList = replyPostList;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setSpeakForbid(int speakForbid) {
        this.speakForbid = speakForbid;
    }

    public void setThumbnailPictures(List<CommentBean.ThumbnailPicture> thumbnailPictures) {
        this.thumbnailPictures = thumbnailPictures;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public void setUpvoteNum(long upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public void setUserTags(List<UserTag> userTags) {
        this.userTags = userTags;
    }

    public void setZmFlag(int zmFlag) {
        this.zmFlag = zmFlag;
    }

    /**
     * Builds a one-line summary from only part of the fields. showNum, avatarFrameUrl, userTags,
     * forumsTrends, includeThreadDetailList, isAuthorizationAuthor, opStatus, both colors,
     * mentionedUserIdList, userCustomSign, ipRegion, clickableLink, zmFlag and imageUrlToCodeList
     * are left out.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null'. refPost and
        // the lists print through their own toString, so a long replyPostList makes this output
        // long as well.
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
                ", thumbnailPictures=" + thumbnailPictures +
                '}';

    }
}
