/*
 * Holds one circle (forum) entry from the network layer: its identity and counters, the current
 * user's relation to it, notices, pinned threads and avatar lists. Each getter returns its field
 * as stored and each setter replaces it, with no checks or copying. Fields never set keep Java
 * defaults of null, 0 or false. The List and nested-object fields are kept by reference, so
 * changing a returned list changes this bean. toString joins 26 of the fields into one debug
 * string.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子列表数据
 */
public class CircleBean implements Serializable{

    /**
     * Fixes the Java serialization stream version; if this value changes, streams written earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4216680749715254315L;
    private long authorId;
    private long bookId;//普通圈子的bookId
    /** 用户最新一次打卡状态 (1:已打卡, 2:未打卡) */
    private int checkInStatus;
    /**
     * Stays null until setAppAuthorForums is called, so callers must check for null before
     * iterating.
     */
    private List<AppAuthorForum> appAuthorForums;
    private BookFansLevelUpNotice bookFansLevelUpNotice;

    /** 圈子ID */
    private long id;
    /** 圈子名称 */
    private String title;
    /** 圈子类型（0,书评；1,小组；2,在线新书；3,新人作家；4,新书；5,写手作家） */
    private int type;
    private int site;
    /** 圈子关注人数 */
    private long followerNum;
    /** 圈子话题数 */
    private long threadNum;
    /** 圈子加锁状态（0：否；1：是） */
    private int lockStatus;
    /** 是否已关注（1,已关注；0,未关注） */
    private int followerStatus;
    private String imgUrl;
    private long userFavId;
    private int authorization;
    private int isFemale;

    public List<AppAuthorForum> getAppAuthorForums() {
        return appAuthorForums;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getAuthorization() {
        return authorization;
    }

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public long getBookId() {
        return bookId;
    }

    /**
     * Returns 1 or 2 as the field comment documents, or 0 when the value was never set, because an
     * int defaults to zero.
     */
    public int getCheckInStatus() {
        return checkInStatus;
    }

    /**
     * Returns 1 for leader and 0 otherwise, and 0 is also the unset default; the super-leader flag
     * below follows the same rule.
     */
    public int getCurrLeaderStatus() {
        return currLeaderStatus;
    }

    public int getCurrSuperLeaderStatus() {
        return currSuperLeaderStatus;
    }

    public int getDonateThreadNum() {
        return donateThreadNum;
    }

    public List<String> getFollowerCoverImages() {
        return followerCoverImages;
    }

    public long getFollowerNum() {
        return followerNum;
    }

    /**
     * Returns 0 both for "not followed" and for a value that was never set, so those two cases
     * cannot be told apart here.
     */
    public int getFollowerStatus() {
        return followerStatus;
    }

    public int getHasHotTab() {
        return hasHotTab;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsFemale() {
        return isFemale;
    }

    public List<String> getLatestCheckInUserImages() {
        return latestCheckInUserImages;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public int getOpStatus() {
        return opStatus;
    }

    public int getSite() {
        return site;
    }

    public long getThreadNum() {
        return threadNum;
    }

    public String getTitle() {
        return title;
    }

    public List<CommentTop> getTopThreads() {
        return topThreads;
    }

    public int getType() {
        return type;
    }

    public long getUserFavId() {
        return userFavId;
    }

    /**
     * Returns false both when segment comments are unsupported and when the flag was never set,
     * since a boolean defaults to false.
     */
    public boolean isChapterParaComments() {
        return chapterParaComments;
    }

    public boolean isKanComments() {
        return kanComments;
    }

    public void setAppAuthorForums(List<AppAuthorForum> appAuthorForums) {
        this.appAuthorForums = appAuthorForums;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public void setBookFansLevelUpNotice(BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setChapterParaComments(boolean chapterParaComments) {
        this.chapterParaComments = chapterParaComments;
    }

    public void setCheckInStatus(int checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public void setCurrLeaderStatus(int currLeaderStatus) {
        this.currLeaderStatus = currLeaderStatus;
    }

    public void setCurrSuperLeaderStatus(int currSuperLeaderStatus) {
        this.currSuperLeaderStatus = currSuperLeaderStatus;
    }

    public void setDonateThreadNum(int donateThreadNum) {
        this.donateThreadNum = donateThreadNum;
    }

    public void setFollowerCoverImages(List<String> followerCoverImages) {
        this.followerCoverImages = followerCoverImages;
    }

    public void setFollowerNum(long followerNum) {
        this.followerNum = followerNum;
    }

    public void setFollowerStatus(int followerStatus) {
        this.followerStatus = followerStatus;
    }

    public void setHasHotTab(int hasHotTab) {
        this.hasHotTab = hasHotTab;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsFemale(int isFemale) {
        this.isFemale = isFemale;
    }

    public void setKanComments(boolean kanComments) {
        this.kanComments = kanComments;
    }

    public void setLatestCheckInUserImages(List<String> latestCheckInUserImages) {
        this.latestCheckInUserImages = latestCheckInUserImages;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setOpStatus(int opStatus) {
        this.opStatus = opStatus;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setThreadNum(long threadNum) {
        this.threadNum = threadNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopThreads(List<CommentTop> topThreads) {
        this.topThreads = topThreads;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserFavId(long userFavId) {
        this.userFavId = userFavId;
    }

    /**
     * These fields come after the accessors, but where a field is declared does not affect the
     * methods above, which the compiler resolves in any order.
     */
    private int opStatus;
    private boolean chapterParaComments;//是否支持章节段评
    private boolean kanComments;//是否支持书架段评
    /**
     * Printed by toString through its own toString method, so how it appears in logs depends on
     * CommentNotice.
     */
    private CommentNotice forumNotice;
    /** 用户是否是圈子盟主 (1是，0不是) */
    private int currLeaderStatus;
    /** 用户是否是圈子超级盟主 (1是，0不是) */
    private int currSuperLeaderStatus;
    /**
     * An int, unlike the long counters followerNum and threadNum, so its range is that of int.
     */
    private int donateThreadNum;
    private CommentNotice donateNotice;
    /** 圈子置顶评论列表 */
    private List<CommentTop> topThreads;
    private String authorName;
    private int checkStatus;
    /** 圈子最新关注用户头像列表，只有作者有 */
    private List<String> followerCoverImages;
    /** 最新打卡用户头像列表（最多返回5个头像） */
    private List<String> latestCheckInUserImages;
    /** 是否有热门帖子tab (1是，0否) */
    private int hasHotTab;

    public int getCheckStatus() {
        return checkStatus;
    }

    public CommentNotice getDonateNotice() {
        return donateNotice;
    }

    public CommentNotice getForumNotice() {
        return forumNotice;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setDonateNotice(CommentNotice donateNotice) {
        this.donateNotice = donateNotice;
    }

    public void setForumNotice(CommentNotice forumNotice) {
        this.forumNotice = forumNotice;
    }

    /**
     * Builds the string by concatenation, so a null reference prints as the text null and does not
     * throw. String fields are wrapped in single quotes, so an empty title prints as title=''.
     * site, opStatus, chapterParaComments, kanComments and bookFansLevelUpNotice do not appear in
     * the output.
     */
    @Override
    public String toString() {
        return "CircleBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", bookId=" + bookId +
                ", followerNum=" + followerNum +
                ", threadNum=" + threadNum +
                ", lockStatus=" + lockStatus +
                ", followerStatus=" + followerStatus +
                ", imgUrl='" + imgUrl + '\'' +
                ", userFavId=" + userFavId +
                ", forumNotice=" + forumNotice +
                ", currLeaderStatus=" + currLeaderStatus +
                ", currSuperLeaderStatus=" + currSuperLeaderStatus +
                ", donateThreadNum=" + donateThreadNum +
                ", donateNotice=" + donateNotice +
                ", topThreads=" + topThreads +
                ", authorization=" + authorization +
                ", isFemale=" + isFemale +
                ", appAuthorForums=" + appAuthorForums +
                ", authorName='" + authorName + '\'' +
                ", authorId=" + authorId +
                ", checkStatus=" + checkStatus +
                ", followerCoverImages=" + followerCoverImages +
                ", checkInStatus=" + checkInStatus +
                ", latestCheckInUserImages=" + latestCheckInUserImages +
                ", hasHotTab=" + hasHotTab +
                '}';
    }

    /**
     * Pairs a forum id with its display name for an author's forum list, and CircleInfoBean reuses
     * it. Because it is a non-static inner class, each instance holds a hidden reference to an
     * enclosing CircleBean. It must be created through one (outer.new AppAuthorForum()), and Java
     * serialization writes that outer bean along with it.
     */
    public class AppAuthorForum implements Serializable {
        public long getForumId() {
            return forumId;
        }

        public String getForumName() {
            return forumName;
        }

        public void setForumId(long forumId) {
            this.forumId = forumId;
        }

        public void setForumName(String forumName) {
            this.forumName = forumName;
        }

        /**
         * Reads as 0 and null until set, because these are plain long and String fields.
         */
        private long forumId;
        private String forumName;
    }
}
