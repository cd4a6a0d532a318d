/*
 * Plain data holder for one circle: counts, status flags, an image URL, notices and pinned
 * threads, set and read with no checks. Primitive fields read 0 until set, so 0 cannot be told
 * apart from a value never supplied, while object fields stay null. toString lists every field in
 * declaration order for logging.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.CommentNotice;
import java.io.Serializable;
import java.util.List;

/**
 * The serial warning is silenced and no serialVersionUID is declared, so Java derives one from the
 * class shape; adding, removing or retyping a field makes earlier serialized copies fail to load.
 */
@SuppressWarnings("serial")
public class CircleBean implements Serializable {
    /** 圈子 ID. */
    private long id;
    private String title;
    private int type;
    private long bookId;
    /**
     * The counts are longs and unchecked, so a negative value set by a caller is kept as is.
     */
    private long followerNum;
    private long threadNum;
    /**
     * lockStatus and the other int status fields are stored as raw numbers; this class gives none
     * of their values a meaning.
     */
    private int lockStatus;
    /** 关注状态. */
    private int followerStatus;
    private String imgUrl;
    /** 圈子的喜欢列表(书架)id. */
    private long userFavId;
    /** 圈子最新动态通知 */
    private CommentNotice forumNotice;
    private int currLeaderStatus;
    private int currSuperLeaderStatus;
    /** 公益文提交数量 */
    private int donateThreadNum;
    /** 公益文公告 */
    private CommentNotice donateNotice;
    /** 置顶帖子 */
    private List<CommentTop> topThreads;
    /**
     * authorization and isFemale are ints here, while LastReaderBean carries female as a boolean,
     * so code moving a value between the two must convert it.
     */
    private int authorization;
    private int isFemale;


    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(long followerNum) {
        this.followerNum = followerNum;
    }

    public int getFollowerStatus() {
        return followerStatus;
    }

    public void setFollowerStatus(int followerStatus) {
        this.followerStatus = followerStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public long getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(long threadNum) {
        this.threadNum = threadNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserFavId() {
        return userFavId;
    }

    public void setUserFavId(long userFavId) {
        this.userFavId = userFavId;
    }

    public CommentNotice getForumNotice() {
        return forumNotice;
    }

    public void setForumNotice(CommentNotice forumNotice) {
        this.forumNotice = forumNotice;
    }

    public int getCurrLeaderStatus() {
        return currLeaderStatus;
    }

    public void setCurrLeaderStatus(int currLeaderStatus) {
        this.currLeaderStatus = currLeaderStatus;
    }

    public int getCurrSuperLeaderStatus() {
        return currSuperLeaderStatus;
    }

    public void setCurrSuperLeaderStatus(int currSuperLeaderStatus) {
        this.currSuperLeaderStatus = currSuperLeaderStatus;
    }

    public int getDonateThreadNum() {
        return donateThreadNum;
    }

    public void setDonateThreadNum(int donateThreadNum) {
        this.donateThreadNum = donateThreadNum;
    }

    public CommentNotice getDonateNotice() {
        return donateNotice;
    }

    public void setDonateNotice(CommentNotice donateNotice) {
        this.donateNotice = donateNotice;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing it changes this bean.
     */
    public List<CommentTop> getTopThreads() {
        return topThreads;
    }

    /**
     * Stores the caller's list as given; later changes the caller makes to that list show through
     * this bean.
     */
    public void setTopThreads(List<CommentTop> topThreads) {
        this.topThreads = topThreads;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public int getIsFemale() {
        return isFemale;
    }

    public void setIsFemale(int isFemale) {
        this.isFemale = isFemale;
    }

    @Override
    public String toString() {
        // Nested objects and lists are appended through their own toString, and any null field
        // prints as the text null.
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
                '}';
    }
}
