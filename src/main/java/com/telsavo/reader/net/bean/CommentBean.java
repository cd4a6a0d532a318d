/*
 * Holds one post or comment as the server sends it, together with nested records for votes,
 * pictures and a summary block. With Gson's default naming, each private field is read from the
 * JSON key of the same name. The one exception is taskTips, which is annotated to read the key
 * task. The nested classes are filled the same way from their matching sub-objects. Every accessor
 * is a plain field read or write with no checks or copying, so a list handed out is the same
 * instance the bean holds. The class is Serializable, so Java serialization writes the whole
 * object graph, and every non-null object it references must also be serializable.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 阅读页及个人主页评论bean
 */
public class CommentBean implements Serializable {

    /**
     * Keeping this value fixed lets streams written earlier still be read after fields change.
     * Changing it makes Java serialization reject those streams with an InvalidClassException.
     */
    private static final long serialVersionUID = -6380898486882156627L;

    /**
     * This and the other primitive fields stay 0 when the JSON omits their key, so an absent id
     * and an id of 0 cannot be told apart.
     */
    private long id;//贴子Id
    /**
     * createTime and lastPostTime are held as sent, and nothing in this class converts or checks
     * their unit.
     */
    private long createTime;//发表时间
    private long postNum;//评论数
    private long upvoteNum;//点赞数
    private long userId;//评论用户ID
    private String nickName;//用户名
    private String userCustomSign;
    private String userImgUrl;//头像
    /**
     * Nothing here adjusts upvoteNum when this flag changes, so a caller that toggles the flag
     * from 0 to 1 must raise the count itself.
     */
    private int upvote;//点赞标志, 0未点赞
    private long bookId;
    private long chapterId;
    private String type;
    private int clickableLink;//评论，是否可以点击 0不可点击，1可点击
    /**
     * Only a getter exists for this field, so it keeps whatever Gson wrote, or null when the key
     * is absent.
     */
    private String characterSign;//人物标记     （为空 无）
    private int zmFlag;//纵横标记
    /**
     * Null unless the JSON carries this object.
     */
    private RecommendAssistantBean recData;//推荐的书

    /**
     * Unlike the numeric counters, this is a String holding the text exactly as supplied; no code
     * in this class parses it.
     */
    private String showNum;

    private int rsuv;//日增订阅

    private int speakForbid;//用户禁言标志 0 正常 1 禁言

    private int sticky;//是否置顶
    private String title;//贴子标题
    private String forumTitle; //所在圈子名
    private String content;//贴子内容
    /**
     * The day and night colour strings are kept as given; nothing here parses them or chooses
     * between them.
     */
    private String colorDay;
    private String colorNight;
    private int opStatus;//0正常，1加精，1-1原华文加精,3 原华文大神，4 原华文佳作
    /**
     * sharpSign and isSharp are separate fields with the same documented 0/1 meaning. Nothing
     * keeps them in step, so each reflects only its own JSON key.
     */
    private int sharpSign;//尖锐标记 0无标记，1尖锐
    private int posterStatus;//海报状态 0没有封面，1宣传海报封面
    private String firstRecommendBookName;//第一推荐
    private String firstRecommendBookAuthor;  //第一推荐作者
    /**
     * This and the other list fields are null, not empty, when their key is absent, so callers
     * must check for null before iterating.
     */
    private List<String> voteThreadUserCovers;//投票贴用户头像
    private List<AppForumTrend> forumsTrends;//博主的评论列表
    private int fansScoreLevel; //粉丝值
    private int isSharp;// 0无尖锐,1尖锐
    /**
     * This is an int flag, while CommentTop carries a boolean markedRed; the two are unrelated
     * fields in separate beans.
     */
    private int markRed; //  是否在作者微博标记为红色（手动标记）
    private List<UserTag> userTags;//标识
    /**
     * Null unless the JSON has a vote object. votedItem and voteUserList are sibling fields on
     * this bean rather than parts of ThreadVote.
     */
    private ThreadVote threadVote;// 投票
    private int forumLeaderStatus; //  0非圈主 1为圈主
    private int lockStatus;//是否锁贴
    private int authorStatus;
    private long replyPostParentId;
    /**
     * imageUrlList, thumbnailUrls, imageUrlToCodeList and thumbnailPictures are four independent
     * lists. Nothing requires equal lengths or matching order, so a caller that uses the index
     * from one list on another must check sizes first.
     */
    private List<String> imageUrlList;//包含图片的urlList，作为详情页大图预览
    private List<String> thumbnailUrls;//缩略图
    /**
     * Entries here are not paired by index with mentionedNickNames; each list is filled from its
     * own key.
     */
    private List<Integer> mentionedUserIdList;//@用户Id
    private List<String> mentionedNickNames;//@用户昵称
    private List<String> imageUrlToCodeList; //要放到webView进行预览的imageUrl(进行过编码)
    private int isAuthorizationAuthor;//是否是图说作者（0-不是；1-是）

    /**
     * The string is stored unsplit, and no code in this class splits it on commas. Callers do that
     * and must handle null when the key is absent.
     */
    private String recommendBookTitles;// 表列表页展示的推荐书 (书名逗号分割)

    private String ipRegion; // IP 属地，如果是空则直接不显示

    private String defaultImageUrl;// 占位图（宽高比：1:1.5）

    private int threadDonateType; // 书评赠送vip类型

    /**
     * The JSON key is forumsId with the s, unlike forumId in CommentLinkBean. Renaming this
     * unannotated field would change the key Gson reads.
     */
    private long forumsId; // 圈子 ID

    private int donateUnit; // 捐赠单位 2 阅读币 1 纵横币

    private long refThreadId; // 原贴 ID

    private long refPostId; // 原评论 ID

    private String refParagraphCode; // 原段落 code

    private String refChapterName; // 原贴所在章节名称

    private String refChapterContent; // 原贴章节内容

    private long lastPostTime; // 贴子最后回复时间

    private int officialAccount; // 官方账号标记

    private String defaultBookCover;//收藏记录详情，匿名默认封面
    private long redPacketId; // 悬赏评论id, 只有在有悬赏id生效
    private long moreType; // 1-更多选项 2-只有编辑、删除
    /**
     * The explicit 0 equals the int default. Gson runs the implicit no-argument constructor, so a
     * missing key still leaves 0.
     */
    private int appCommentsSticky=0;  // 客户端置顶 0否 1是
    /**
     * This nested object is independent of redPacketId, which is a bare id kept in its own field.
     */
    private LuckyBean appRedPacket;// 悬赏红包

    /**
     * Because option numbers start at 1, the default 0 that an absent key yields matches no
     * option.
     */
    private int votedItem; // 标记投票项 （投票id从1开始 中间没有缺失）
    private List<VoteUser> voteUserList;// 投票用户列表

    private List<RecommendBook> recommendBookList; // 贴子推荐收藏列表

    /**
     * An absent key gives 0, the same as the ordinary-post value listed, so a missing key and an
     * ordinary post look identical.
     */
    private int recThreadType; // -1: 老的推荐排行榜贴子\n0:一般帖子\n1:个人推荐的精评\n2:推荐小助手的精评

    private long orderNum;// 排序字段(推荐精评的排序字段)
    private int favStatus;// 是否在收藏 0不在 1在

    /**
     * Each element is a CommentLinkBean carrying a title plus forum and thread ids.
     */
    private List<CommentLinkBean> includeThreadDetailList; // 书评连接

    /**
     * Elements are the ThumbnailPicture class declared below.
     */
    private List<ThumbnailPicture> thumbnailPictures;//大图的url和高度、宽度

    private long beRepliedUserId;// 被回复的人的ID
    private String beRepliedNickName;// 被回复的人的昵称

    /**
     * This annotation maps the JSON key task onto taskTips. Only getTaskTips exists, so the field
     * is set solely during deserialization.
     */
    @SerializedName("task")
    private TaskToastTips taskTips;

    /**
     * Null unless the JSON has an info object; Comment210Info below lists the keys it reads.
     */
    private Comment210Info info;

    /**
     * Typed long even though it holds only small codes; comparisons with int literals still work
     * because the int is widened.
     */
    private long currentFollowUserStatus;  // 书评作者与当前登录用户关系 0-无关注 1-单向关注 2-互相关注

    /**
     * @description 书评列表状态类: 目前应用于书评列表点众星送与众星送列表类
     */
    public static class Comment210Info implements Serializable{
        /**
         * 整体点击跳转URL
         */
        @SerializedName(value = "url")
        private String url;
        /**
         * 标题
         */
        @SerializedName(value = "title")
        private String title;
        /**
         * 中间内容，点众星送数量或送的数量位置
         */
        @SerializedName(value = "center")
        private String center;
        /**
         * 中间内容下方备注数量位置
         */
        @SerializedName(value = "center2")
        private String center2;
        /**
         * 底部标题内容
         */
        @SerializedName(value = "bottom")
        private String bottom;

        /**
         * Each field in this class carries an explicit SerializedName equal to its own name, so
         * renaming a Java field keeps the JSON key unchanged.
         */
        public String getBottom() {
            return bottom;
        }

        public String getCenter() {
            return center;
        }

        public String getCenter2() {
            return center2;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }

        public void setCenter(String center) {
            this.center = center;
        }

        public void setCenter2(String center2) {
            this.center2 = center2;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * @description 书评投票单个投票项目类
     */
    public class VoteItem implements Serializable {

        /**
         * Each field is 0 or null when the JSON omits it. Nothing here checks voteNum against
         * ThreadVote.totalVoteNum.
         */
        private int item;
        private int voteNum;
        private String itemContent;

        public int getItem() {
            return item;
        }

        public void setItem(int item) {
            this.item = item;
        }

        public int getVoteNum() {
            return voteNum;
        }

        public void setVoteNum(int voteNum) {
            this.voteNum = voteNum;
        }

        public String getItemContent() {
            return itemContent;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }

        @Override
        public String toString() {
            // ThreadVote.toString prints its voteItemList, and a list's string form concatenates
            // the toString of each element, so this output appears there.
            return "VoteItem{" +
                    "item=" + item +
                    ", voteNum=" + voteNum +
                    ", itemContent='" + itemContent + '\'' +
                    '}';
        }
    }

    /**
     * @description 书评投票类：会员新增用于多规则投票
     */
    public static class ThreadVote implements Serializable {

        /**
         * The date range is kept as the raw string; nothing here parses it into dates.
         */
        private String rangeDateStr;
        private String voteTitle;
        /**
         * This count is sent separately and not derived from voteItemList. If the list has 3
         * options and the key says 4, both values are kept as given.
         */
        private int voteItemSize;
        /**
         * This total is not computed from the items: with two items of 2 and 5 votes, the field
         * still holds whatever the JSON sent, not 7.
         */
        private int totalVoteNum;
        private List<VoteItem> voteItemList;
        private int voteStatus;

        public String getRangeDateStr() {
            return rangeDateStr;
        }

        public void setRangeDateStr(String rangeDateStr) {
            this.rangeDateStr = rangeDateStr;
        }

        public int getTotalVoteNum() {
            return totalVoteNum;
        }

        public void setTotalVoteNum(int totalVoteNum) {
            this.totalVoteNum = totalVoteNum;
        }

        public List<VoteItem> getVoteItemList() {
            return voteItemList;
        }

        public void setVoteItemList(List<VoteItem> voteItemList) {
            this.voteItemList = voteItemList;
        }

        public int getVoteItemSize() {
            return voteItemSize;
        }

        public void setVoteItemSize(int voteItemSize) {
            this.voteItemSize = voteItemSize;
        }

        public String getVoteTitle() {
            return voteTitle;
        }

        public void setVoteTitle(String voteTitle) {
            this.voteTitle = voteTitle;
        }

        public int getVoteStatus() {
            return voteStatus;
        }

        public void setVoteStatus(int voteStatus) {
            this.voteStatus = voteStatus;
        }

        @Override
        public String toString() {
            // A null voteItemList prints as null, and a present list prints each VoteItem through
            // its own toString.
            return "ThreadVote{" + "rangeDateStr='" + rangeDateStr + '\''
                    + ", voteTitle='" + voteTitle + '\''
                    + ", voteItemSize=" + voteItemSize
                    + ", totalVoteNum=" + totalVoteNum
                    + ", voteItemList=" + voteItemList
                    + ", voteStatus=" + voteStatus + '}';
        }
    }

    /**
     * @description 图片类
     */
    public static class ThumbnailPicture implements Serializable {

        /**
         * width and height are 0 when absent, and url is null in that case. A caller that derives
         * a height-to-width ratio must guard against a zero width.
         */
        private int height;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public int getUpvote() {
        return upvote;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public String getRecommendBookTitles() {
        return recommendBookTitles;
    }

    public void setRecommendBookTitles(String recommendBookTitles) {
        this.recommendBookTitles = recommendBookTitles;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPostNum() {
        return postNum;
    }

    public void setPostNum(long postNum) {
        this.postNum = postNum;
    }

    public long getUpvoteNum() {
        return upvoteNum;
    }

    public void setUpvoteNum(long upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getClickableLink() {
        return clickableLink;
    }

    public void setClickableLink(int clickableLink) {
        this.clickableLink = clickableLink;
    }

    public String getCharacterSign() {
        return characterSign;
    }


    public int getZmFlag() {
        return zmFlag;
    }

    public void setZmFlag(int zmFlag) {
        this.zmFlag = zmFlag;
    }

    public RecommendAssistantBean getRecData() {
        return recData;
    }

    public void setRecData(RecommendAssistantBean recData) {
        this.recData = recData;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public int getRsuv() {
        return rsuv;
    }

    public void setRsuv(int rsuv) {
        this.rsuv = rsuv;
    }

    public int getSpeakForbid() {
        return speakForbid;
    }

    public void setSpeakForbid(int speakForbid) {
        this.speakForbid = speakForbid;
    }

    public long getLastPostTime() {
        return lastPostTime;
    }

    public void setLastPostTime(long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public int getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(int officialAccount) {
        this.officialAccount = officialAccount;
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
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

    public int getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(int opStatus) {
        this.opStatus = opStatus;
    }

    public int getSharpSign() {
        return sharpSign;
    }

    public void setSharpSign(int sharpSign) {
        this.sharpSign = sharpSign;
    }

    public int getPosterStatus() {
        return posterStatus;
    }

    public void setPosterStatus(int posterStatus) {
        this.posterStatus = posterStatus;
    }

    public String getFirstRecommendBookName() {
        return firstRecommendBookName;
    }

    public void setFirstRecommendBookName(String firstRecommendBookName) {
        this.firstRecommendBookName = firstRecommendBookName;
    }

    public String getFirstRecommendBookAuthor() {
        return firstRecommendBookAuthor;
    }

    public void setFirstRecommendBookAuthor(String firstRecommendBookAuthor) {
        this.firstRecommendBookAuthor = firstRecommendBookAuthor;
    }

    public List<String> getVoteThreadUserCovers() {
        return voteThreadUserCovers;
    }

    public void setVoteThreadUserCovers(List<String> voteThreadUserCovers) {
        this.voteThreadUserCovers = voteThreadUserCovers;
    }

    public List<AppForumTrend> getForumsTrends() {
        return forumsTrends;
    }

    public void setForumsTrends(List<AppForumTrend> forumsTrends) {
        this.forumsTrends = forumsTrends;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public int getIsSharp() {
        return isSharp;
    }

    public void setIsSharp(int isSharp) {
        this.isSharp = isSharp;
    }

    public int getMarkRed() {
        return markRed;
    }

    public void setMarkRed(int markRed) {
        this.markRed = markRed;
    }

    public List<UserTag> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<UserTag> userTags) {
        this.userTags = userTags;
    }

    public String getBeRepliedNickName() {
        return beRepliedNickName;
    }

    public void setBeRepliedNickName(String beRepliedNickName) {
        this.beRepliedNickName = beRepliedNickName;
    }

    public long getBeRepliedUserId() {
        return beRepliedUserId;
    }

    public void setBeRepliedUserId(long beRepliedUserId) {
        this.beRepliedUserId = beRepliedUserId;
    }

    public ThreadVote getThreadVote() {
        return threadVote;
    }

    public void setThreadVote(ThreadVote threadVote) {
        this.threadVote = threadVote;
    }

    public int getForumLeaderStatus() {
        return forumLeaderStatus;
    }

    public void setForumLeaderStatus(int forumLeaderStatus) {
        this.forumLeaderStatus = forumLeaderStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getAuthorStatus() {
        return authorStatus;
    }

    public void setAuthorStatus(int authorStatus) {
        this.authorStatus = authorStatus;
    }

    public long getReplyPostParentId() {
        return replyPostParentId;
    }

    public void setReplyPostParentId(long replyPostParentId) {
        this.replyPostParentId = replyPostParentId;
    }

    /**
     * Returns the held list itself, not a copy, so adding or removing entries through it changes
     * this bean.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through this bean.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    public void setThumbnailUrls(List<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public List<Integer> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public void setMentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    /**
     * This and setmentionedUserIdList below read and write the same field as
     * getMentionedUserIdList and setMentionedUserIdList, so either spelling sees the same list.
     */
    public List<Integer> getmentionedUserIdList() {
        return mentionedUserIdList;
    }

    public void setmentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    public List<String> getImageUrlToCodeList() {
        return imageUrlToCodeList;
    }

    public void setImageUrlToCodeList(List<String> imageUrlToCodeList) {
        this.imageUrlToCodeList = imageUrlToCodeList;
    }

    public String getIpRegion() {
        return ipRegion;
    }

    public void setIpRegion(String ipRegion) {
        this.ipRegion = ipRegion;
    }

    public long getForumsId() {
        return forumsId;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public int getThreadDonateType() {
        return threadDonateType;
    }

    public void setThreadDonateType(int threadDonateType) {
        this.threadDonateType = threadDonateType;
    }

    public int getDonateUnit() {
        return donateUnit;
    }

    public void setDonateUnit(int donateUnit) {
        this.donateUnit = donateUnit;
    }

    public long getRefThreadId() {
        return refThreadId;
    }

    public void setRefThreadId(long refThreadId) {
        this.refThreadId = refThreadId;
    }

    public long getRefPostId() {
        return refPostId;
    }

    public void setRefPostId(long refPostId) {
        this.refPostId = refPostId;
    }

    public String getRefParagraphCode() {
        return refParagraphCode;
    }

    public void setRefParagraphCode(String refParagraphCode) {
        this.refParagraphCode = refParagraphCode;
    }

    public String getRefChapterName() {
        return refChapterName;
    }

    public void setRefChapterName(String refChapterName) {
        this.refChapterName = refChapterName;
    }

    public String getRefChapterContent() {
        return refChapterContent;
    }

    public void setRefChapterContent(String refChapterContent) {
        this.refChapterContent = refChapterContent;
    }

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public long getCurrentFollowUserStatus() {
        return currentFollowUserStatus;
    }

    public void setCurrentFollowUserStatus(long currentFollowUserStatus) {
        this.currentFollowUserStatus = currentFollowUserStatus;
    }

    public String getDefaultBookCover() {
        return defaultBookCover;
    }

    public void setDefaultBookCover(String defaultBookCover) {
        this.defaultBookCover = defaultBookCover;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }

    public long getMoreType() {
        return moreType;
    }

    public void setMoreType(long moreType) {
        this.moreType = moreType;
    }

    public int getAppCommentsSticky() {
        return appCommentsSticky;
    }

    public void setAppCommentsSticky(int appCommentsSticky) {
        this.appCommentsSticky = appCommentsSticky;
    }

    public LuckyBean getAppRedPacket() {
        return appRedPacket;
    }

    public void setAppRedPacket(LuckyBean appRedPacket) {
        this.appRedPacket = appRedPacket;
    }

    public int getVotedItem() {
        return votedItem;
    }

    public void setVotedItem(int votedItem) {
        this.votedItem = votedItem;
    }

    public List<VoteUser> getVoteUserList() {
        return voteUserList;
    }

    public void setVoteUserList(List<VoteUser> voteUserList) {
        this.voteUserList = voteUserList;
    }

    public int getFavStatus() {
        return favStatus;
    }

    public void setFavStatus(int favStatus) {
        this.favStatus = favStatus;
    }

    public List<RecommendBook> getRecommendBookList() {
        return recommendBookList;
    }

    public void setRecommendBookList(List<RecommendBook> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    public int getRecThreadType() {
        return recThreadType;
    }

    public void setRecThreadType(int recThreadType) {
        this.recThreadType = recThreadType;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public List<CommentLinkBean> getIncludeThreadDetailList() {
        return includeThreadDetailList;
    }

    public void setIncludeThreadDetailList(List<CommentLinkBean> includeThreadDetailList) {
        this.includeThreadDetailList = includeThreadDetailList;
    }

    public List<ThumbnailPicture> getThumbnailPictures() {
        return thumbnailPictures;
    }

    public void setThumbnailPictures(List<ThumbnailPicture> thumbnailPictures) {
        this.thumbnailPictures = thumbnailPictures;
    }

    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    public Comment210Info getInfo() {
        return info;
    }

    public void setInfo(Comment210Info info) {
        this.info = info;
    }

    /**
     * Although it is declared after the accessors, this is an ordinary instance field, so Gson
     * reads it from its same-named key like the others.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }
}
