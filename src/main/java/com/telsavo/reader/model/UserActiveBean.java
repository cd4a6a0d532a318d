/*
 * Holds one user activity entry as serializable data: the top-level fields describe the acting
 * user, the forum, a type, a score and a creation time, while two static nested types carry the
 * details of a post and of a thread. Every member is a private field with a plain getter and
 * setter that store and return values unchanged, with no validation or derived state. Object
 * fields stay null and numeric fields stay 0 until a setter runs, so callers must null-check,
 * above all the two nested objects. The nested types need no outer instance and can be built and
 * serialized on their own.
 */
package com.telsavo.reader.model;

import com.telsavo.reader.net.bean.AppForumTrend;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.CommentLinkBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and instances serialized earlier then
 * fail to deserialize. Serializing also requires every non-null field value to be serializable
 * itself, including the nested beans and their list elements.
 */
public class UserActiveBean implements Serializable {
    private long id;
    private long userId;
    private String userImg;
    private String userNickName;
    /**
     * opStatus and status are two separate ints with no range checks, and both read 0 until set.
     */
    private int opStatus;
    private int status;
    private String momentContent;//动态内容
    private int momentType;//动态类型
    /**
     * The forum id and forum name are independent fields, and nothing here checks that the name
     * belongs to the id.
     */
    private long relatedForumId;
    private String forumName;
    /**
     * score is a plain long with no range enforced. It stays 0 when never set, which cannot be
     * told apart from an explicit 0.
     */
    private long score;
    private long createTime;//动态创建时间
    /**
     * Both detail objects may be null. Nothing in this class links either one to momentType or
     * stops both from being set, so readers must null-check each before use.
     */
    private UserMomentPost userMomentPost;
    private UserMomentThread userMomentThread;

    public long getCreateTime() {
        return createTime;
    }

    public String getForumName() {
        return forumName;
    }

    public long getId() {
        return id;
    }

    public String getMomentContent() {
        return momentContent;
    }

    public int getMomentType() {
        return momentType;
    }

    public int getOpStatus() {
        return opStatus;
    }

    public long getRelatedForumId() {
        return relatedForumId;
    }

    public long getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    /**
     * Returns the stored object itself, not a copy, so changes made through the returned reference
     * show up in this bean.
     */
    public UserMomentPost getUserMomentPost() {
        return userMomentPost;
    }

    public UserMomentThread getUserMomentThread() {
        return userMomentThread;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMomentContent(String momentContent) {
        this.momentContent = momentContent;
    }

    /**
     * Accepts any int, and no value is checked against a known set here.
     */
    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public void setOpStatus(int opStatus) {
        this.opStatus = opStatus;
    }

    public void setRelatedForumId(long relatedForumId) {
        this.relatedForumId = relatedForumId;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * Stores the given reference as is, and passing null clears the post details.
     */
    public void setUserMomentPost(UserMomentPost userMomentPost) {
        this.userMomentPost = userMomentPost;
    }

    public void setUserMomentThread(UserMomentThread userMomentThread) {
        this.userMomentThread = userMomentThread;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Post details for an activity entry. Being static, it holds no reference to the enclosing
     * bean and serializes independently of it.
     */
    public static class UserMomentPost implements Serializable {

        private String content;
        private long forumsId;
        private long id;
        /**
         * Full-size and thumbnail URLs are kept in two separate lists that nothing here keeps
         * aligned, so their sizes can differ and either can be null.
         */
        private List<String> imageUrlList;
        private List<String> thumbnailUrls;
        private String type;
        private int opStatus;
        private int recThreadType;
        private String recommendBookTitles;
        /**
         * Both referenced ids default to 0 when unset, and nothing here tells an unset id from a
         * real 0.
         */
        private long refThreadId;
        private long replyPostId;
        //提到的用户id
        private List<Integer> mentionedUserIdList;
        //提到的用户昵称
        private List<String> mentionedNickNames;

        public String getContent() {
            return content;
        }

        public long getForumsId() {
            return forumsId;
        }

        public long getId() {
            return id;
        }

        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        /**
         * The mentioned ids and nicknames are two separate lists with no enforced pairing, so code
         * that matches them by index must check both sizes first.
         */
        public List<String> getMentionedNickNames() {
            return mentionedNickNames;
        }

        public List<Integer> getMentionedUserIdList() {
            return mentionedUserIdList;
        }

        public int getOpStatus() {
            return opStatus;
        }

        public int getRecThreadType() {
            return recThreadType;
        }

        public String getRecommendBookTitles() {
            return recommendBookTitles;
        }

        public long getRefThreadId() {
            return refThreadId;
        }

        public long getReplyPostId() {
            return replyPostId;
        }

        public List<String> getThumbnailUrls() {
            return thumbnailUrls;
        }

        public String getType() {
            return type;
        }

        /**
         * Reads the same field as getMentionedUserIdList, so both accessors return the same list.
         */
        public List<Integer> getmentionedUserIdList() {
            return mentionedUserIdList;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setForumsId(long forumsId) {
            this.forumsId = forumsId;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The list reference is stored, not copied, so later changes to the caller's list appear
         * in this bean.
         */
        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        public void setMentionedNickNames(List<String> mentionedNickNames) {
            this.mentionedNickNames = mentionedNickNames;
        }

        public void setMentionedUserIdList(List<Integer> mentionedUserIdList) {
            this.mentionedUserIdList = mentionedUserIdList;
        }

        public void setOpStatus(int opStatus) {
            this.opStatus = opStatus;
        }

        public void setRecThreadType(int recThreadType) {
            this.recThreadType = recThreadType;
        }

        public void setRecommendBookTitles(String recommendBookTitles) {
            this.recommendBookTitles = recommendBookTitles;
        }

        public void setRefThreadId(long refThreadId) {
            this.refThreadId = refThreadId;
        }

        public void setReplyPostId(long replyPostId) {
            this.replyPostId = replyPostId;
        }

        public void setThumbnailUrls(List<String> thumbnailUrls) {
            this.thumbnailUrls = thumbnailUrls;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Writes the same field as setMentionedUserIdList, so whichever of the two setters runs
         * last decides the stored list.
         */
        public void setmentionedUserIdList(List<Integer> mentionedUserIdList) {
            this.mentionedUserIdList = mentionedUserIdList;
        }

    }

    /**
     * Thread details for an activity entry. It carries its own author fields (userId, nickName,
     * userImgUrl, avatarFrameUrl), which are separate from the outer bean's user fields and are
     * not kept in step with them.
     */
    public static class UserMomentThread implements Serializable {

        private String content;
        /**
         * This createTime is separate from the outer bean's createTime, and setting one never
         * changes the other.
         */
        private long createTime;
        private String defaultImageUrl;
        private String firstRecommendBookAuthor;
        private String firstRecommendBookName;
        private long forumsId;
        private long id;
        private List<String> imageUrlList;
        private int opStatus;
        private int recThreadType;
        private String refChapterContent;
        private String refChapterName;
        private String title;
        /**
         * upvote and upvoteNum are two independent ints, and neither is derived from the other
         * here.
         */
        private int upvote;
        private int upvoteNum;
        private long userId;
        private String userImgUrl;
        private String nickName;
        private String recommendBookTitles;
        private List<String> thumbnailUrls;
        /**
         * The vote object and the link, trend and thumbnail picture lists hold types from the net
         * bean package. Each must be serializable for this class to serialize while those fields
         * are non-null.
         */
        private CommentBean.ThreadVote threadVote;
        private List<String> voteThreadUserCovers;
        //提到的用户id
        private List<Integer> mentionedUserIdList;
        //提到的用户昵称
        private List<String> mentionedNickNames;
        private List<CommentLinkBean> includeThreadDetailList;
        /**
         * postNum is stored as given and is not computed from any list in this class.
         */
        private int postNum;
        private List<AppForumTrend> forumsTrends;
        //缩略图
        private List<CommentBean.ThumbnailPicture> thumbnailPictures;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDefaultImageUrl() {
            return defaultImageUrl;
        }

        public String getFirstRecommendBookAuthor() {
            return firstRecommendBookAuthor;
        }

        public String getFirstRecommendBookName() {
            return firstRecommendBookName;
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

        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        public List<CommentLinkBean> getIncludeThreadDetailList() {
            return includeThreadDetailList;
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

        public int getOpStatus() {
            return opStatus;
        }

        public int getPostNum() {
            return postNum;
        }

        public int getRecThreadType() {
            return recThreadType;
        }

        public String getRecommendBookTitles() {
            return recommendBookTitles;
        }

        public String getRefChapterContent() {
            return refChapterContent;
        }

        public String getRefChapterName() {
            return refChapterName;
        }

        public CommentBean.ThreadVote getThreadVote() {
            return threadVote;
        }

        /**
         * thumbnailPictures and thumbnailUrls are two separate thumbnail fields that nothing here
         * keeps in step.
         */
        public List<CommentBean.ThumbnailPicture> getThumbnailPictures() {
            return thumbnailPictures;
        }

        public List<String> getThumbnailUrls() {
            return thumbnailUrls;
        }

        public String getTitle() {
            return title;
        }

        public int getUpvote() {
            return upvote;
        }

        public int getUpvoteNum() {
            return upvoteNum;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserImgUrl() {
            return userImgUrl;
        }

        public List<String> getVoteThreadUserCovers() {
            return voteThreadUserCovers;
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

        public void setFirstRecommendBookAuthor(String firstRecommendBookAuthor) {
            this.firstRecommendBookAuthor = firstRecommendBookAuthor;
        }

        public void setFirstRecommendBookName(String firstRecommendBookName) {
            this.firstRecommendBookName = firstRecommendBookName;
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

        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        public void setIncludeThreadDetailList(List<CommentLinkBean> includeThreadDetailList) {
            this.includeThreadDetailList = includeThreadDetailList;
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

        public void setOpStatus(int opStatus) {
            this.opStatus = opStatus;
        }

        public void setPostNum(int postNum) {
            this.postNum = postNum;
        }

        public void setRecThreadType(int recThreadType) {
            this.recThreadType = recThreadType;
        }

        public void setRecommendBookTitles(String recommendBookTitles) {
            this.recommendBookTitles = recommendBookTitles;
        }

        public void setRefChapterContent(String refChapterContent) {
            this.refChapterContent = refChapterContent;
        }

        public void setRefChapterName(String refChapterName) {
            this.refChapterName = refChapterName;
        }

        public void setThreadVote(CommentBean.ThreadVote threadVote) {
            this.threadVote = threadVote;
        }

        public void setThumbnailPictures(List<CommentBean.ThumbnailPicture> thumbnailPictures) {
            this.thumbnailPictures = thumbnailPictures;
        }

        public void setThumbnailUrls(List<String> thumbnailUrls) {
            this.thumbnailUrls = thumbnailUrls;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpvote(int upvote) {
            this.upvote = upvote;
        }

        public void setUpvoteNum(int upvoteNum) {
            this.upvoteNum = upvoteNum;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserImgUrl(String userImgUrl) {
            this.userImgUrl = userImgUrl;
        }

        public void setVoteThreadUserCovers(List<String> voteThreadUserCovers) {
            this.voteThreadUserCovers = voteThreadUserCovers;
        }

        /**
         * Placing this field after the methods has no effect in Java. It is the thread's own frame
         * URL, distinct from the outer bean's field of the same name.
         */
        private String avatarFrameUrl; // 头像框地址

        public String getAvatarFrameUrl() {
            return avatarFrameUrl;
        }

        public void setAvatarFrameUrl(String avatarFrameUrl) {
            this.avatarFrameUrl = avatarFrameUrl;
        }
    }

    /**
     * The outer bean's frame URL is a separate field from UserMomentThread's avatarFrameUrl, so
     * each must be set on its own object.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }
}
