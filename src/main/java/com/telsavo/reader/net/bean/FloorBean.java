/*
 * Holds one floor entry as plain data: who wrote it, who it replies to, its text, images, quotes,
 * mentions, tags, display colours and recommended books. Every method only reads or writes a
 * field; no value is checked or converted, and lists are handed over by reference, so a caller
 * that edits a returned list edits this object. When read by Gson, the task field is filled from
 * the JSON key "task" and the others from their own names. toString prints only a subset of the
 * fields.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FloorBean implements Serializable {

    /**
     * Fixed stream id for Java serialization; changing it makes earlier serialized instances fail
     * to load, and serializing an instance also requires each non-null nested element type to be
     * Serializable.
     */
    private static final long serialVersionUID = 50049366543006331L;

    private long forumsId;          //论坛ID       --int64
    private long threadId;          //帖子ID       --int64
    private long userId;            //用户ID       --int64
    private long beRepliedUserId;   //被回复人用户ID    --int64
    private String userImgUrl;      //用户头像地址
    private String avatarFrameUrl;  //头像框地址
    private String nickName;        //用户昵称
    private String ipRegion;        //IP地域
    private String beRepliedNickName;   //被回复人名称
    private String content;     //内容
    /**
     * Image URLs are kept in the order received; no copy is made on get or set.
     */
    private List<String> imageUrlList;    //图片URL列表(层主的图列表)
    /**
     * Only 1 and 2 are listed, so the int default 0, left when no value was set, means neither.
     */
    private int speakForbid;        //是否被禁言  1是 2否
    /**
     * The combined codes are sums of the single ones (3 = 1 + 2, 5 = 1 + 4, 6 = 2 + 4); this class
     * stores the int as received and never decodes it.
     */
    private int opStatus;           //是否可操作 0否 1置顶 2加精 3置顶&加精 4下沉 5置顶&下沉 6加精&下沉
    private int zmFlag;                //正版标签
    private String userCustomSign;     //自定义签名
    private int authorStatus;       //作者状态
    private int officialAccount;    //官方账号
    /**
     * createTime is a raw long; nothing here converts or formats it.
     */
    private long createTime;        //创建时间   --int64
    private long refThreadId;   //引用原帖Id       --int64
    private long refPostId;     //引用楼层Id       --int64
    private long orderNum;          //楼层号             --int64
    private long replyPostId;       //被回复Id (暂用于帖子回复)   --int64
    /**
     * userTags and forumsTrends have no initial value, so they read null when never set.
     */
    private List<UserTag> userTags; //用户标签           --UserTag
    private List<AppForumTrend> forumsTrends; //版块标签 --AppForumTrend
    /**
     * As with speakForbid, an unset field reads 0, which is neither 1 nor 2.
     */
    private int forumLeaderStatus;          //是否版主，1 是，2 不是
    /**
     * A single string, not a list; nothing here splits it or checks it against forumsTrends.
     */
    private String trendIds;                //用户已添加版块 id 列表
    private String colorDay;                //昼间模式颜色
    private String colorNight;              //夜间模式颜色
    private String showNum;// 粉丝排名
    private int fansScoreLevel; //粉丝积分等级
    /**
     * The id list and the nickname list below are separate; nothing keeps them the same length or
     * order, and mentionedUsers holds a third, joined form of the names.
     */
    private List<Integer> mentionedUserIdList;// @用户id
    private List<String> mentionedNickNames;// @用户的昵称
    /**
     * 0 and 1 are the listed values; the int default 0 when unset matches the "no" case.
     */
    private int clickableLink; // 是否要添加链接 （0 否，1 是）
    private String mentionedUsers; // @用户昵称,有","和"、"拼接
    private String defaultImageUrl; //图片暂停播放时显示的默认图
    private List<RecommendBook> recommendBookList;//推荐书籍列表
    /**
     * Reuses the picture type nested in CommentBean, so a change to that class affects this one
     * too.
     */
    private List<CommentBean.ThumbnailPicture> thumbnailPictures; //缩略图



    /**
     * Gson maps the JSON key "task" to this field; renaming the field is harmless, but changing
     * the annotation value breaks the mapping.
     */
    @SerializedName("task")
    private TaskToastTips taskTips;

    /**
     * Follows the same 1 and 2 pattern as forumLeaderStatus, with 0 when unset.
     */
    private int isAuthorizationAuthor;//是否为作者授权作者，1是，2不是

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    /**
     * There is no setter, so outside of reflection-based filling such as Gson this returns null.
     */
    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    public int getForumLeaderStatus() {
        return forumLeaderStatus;
    }

    public void setForumLeaderStatus(int forumLeaderStatus) {
        this.forumLeaderStatus = forumLeaderStatus;
    }

    public String getTrendIds() {
        return trendIds;
    }

    public void setTrendIds(String trendIds) {
        this.trendIds = trendIds;
    }

    public String getColorDay() {
        return colorDay;
    }

    public void setColorDay(String colorDay) {
        this.colorDay = colorDay;
    }

    public String getColorNight() {
        return colorNight;
    }

    public void setColorNight(String colorNight) {
        this.colorNight = colorNight;
    }

    public List<CommentBean.ThumbnailPicture> getThumbnailPictures() {
        return thumbnailPictures;
    }

    public void setThumbnailPictures(List<CommentBean.ThumbnailPicture> thumbnailPictures) {
        this.thumbnailPictures = thumbnailPictures;
    }
    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public long getForumsId() {
        return forumsId;
    }

    public long getThreadId() {
        return threadId;
    }

    public long getUserId() {
        return userId;
    }

    public long getBeRepliedUserId() {
        return beRepliedUserId;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    /**
     * avatarFrameUrl has no setter either, so like taskTips it stays null unless filled by
     * reflection.
     */
    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIpRegion() {
        return ipRegion;
    }

    public String getBeRepliedNickName() {
        return beRepliedNickName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }

    public int getOpStatus() {
        return opStatus;
    }

    public int getZmFlag() {
        return zmFlag;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public int getAuthorStatus() {
        return authorStatus;
    }

    public int getOfficialAccount() {
        return officialAccount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getRefThreadId() {
        return refThreadId;
    }

    public long getRefPostId() {
        return refPostId;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public long getReplyPostId() {
        return replyPostId;
    }

    public List<UserTag> getUserTags() {
        return userTags;
    }

    public List<AppForumTrend> getForumsTrends() {
        return forumsTrends;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    /**
     * Two getters with different capitalisation return the same field, so either name sees the
     * same list.
     */
    public List<Integer> getmentionedUserIdList() {
        return mentionedUserIdList;
    }

    public List<Integer> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public int getClickableLink() {
        return clickableLink;
    }

    public String getMentionedUsers() {
        return mentionedUsers;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setBeRepliedUserId(long beRepliedUserId) {
        this.beRepliedUserId = beRepliedUserId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIpRegion(String ipRegion) {
        this.ipRegion = ipRegion;
    }

    public void setBeRepliedNickName(String beRepliedNickName) {
        this.beRepliedNickName = beRepliedNickName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setSpeakForbid(int speakForbid) {
        this.speakForbid = speakForbid;
    }

    public void setOpStatus(int opStatus) {
        this.opStatus = opStatus;
    }

    public void setZmFlag(int zmFlag) {
        this.zmFlag = zmFlag;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setAuthorStatus(int authorStatus) {
        this.authorStatus = authorStatus;
    }

    public void setOfficialAccount(int officialAccount) {
        this.officialAccount = officialAccount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRefThreadId(long refThreadId) {
        this.refThreadId = refThreadId;
    }

    public void setRefPostId(long refPostId) {
        this.refPostId = refPostId;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public void setReplyPostId(long replyPostId) {
        this.replyPostId = replyPostId;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    /**
     * Both setter spellings write the same field; whichever runs last wins.
     */
    public void setmentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public void setMentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    public void setClickableLink(int clickableLink) {
        this.clickableLink = clickableLink;
    }

    public void setMentionedUsers(String mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public List<RecommendBook> getRecommendBookList() {
        return recommendBookList;
    }

    public void setRecommendBookList(List<RecommendBook> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    /**
     * Covers only twelve fields; string fields are wrapped in single quotes, a null one prints as
     * null inside them, and lists print through their own toString.
     */
    @Override
    public String toString() {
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
                ", mentionedUserIdList=" + mentionedUserIdList +
                ", clickableLink=" + clickableLink +
                '}';
    }
}
