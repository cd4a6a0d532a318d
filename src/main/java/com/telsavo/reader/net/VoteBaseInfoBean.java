/*
 * Serializable holder for one book's vote state as seen by one user. It carries the book's month
 * and recommend ticket totals and the month multiplier, the user's remaining tickets, a popularity
 * count, and the user's score level, level name, author flag and gender flag. It has no logic:
 * counts default to 0 and the level name to null until set.
 */
package com.telsavo.reader.net;

import java.io.Serializable;

/**
 * 当前书籍用户身上票数人数情况
 */
public class VoteBaseInfoBean implements Serializable {
    /**
     * bookId is an int, as in OrderedChapterId, while userId is a long.
     */
    private int bookId; //书籍id
    private long userId; //用户id

    private int monthTicket; //月票数
    private int monthTicketRank; //月票倍数
    /**
     * The only long count here; storing it in an int would need an explicit cast, and totals above
     * 2147483647 would wrap.
     */
    private long totalRecommendTicket; //推荐票数
    private int monthRecommendTicket;//月推荐票

    /**
     * Tickets the current user still holds, as opposed to the book totals above; the default 0
     * reads as none left.
     */
    private int userMonthTicket; //用户剩余票数
    private int userRecommendTicket;//用户剩余推荐票数

    private int leaderCount; //龙神日人气值

    //评分相关
    private int userScoreValue;//当前用户经验值
    /**
     * The level number and its display name are separate fields, and this class does not keep them
     * in step.
     */
    private int userScoreLevel; //当前用户等级
    private String userScoreLevelName; //当前用户等级的名字
    /**
     * An int flag while female is a boolean, so the checks differ: getAuthorization() == 1 versus
     * isFemale(), where the boolean getter takes the is prefix.
     */
    private int authorization; //是否认证作者 1是 0否
    private boolean female;//是否女 true是 else不是

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }

    public int getMonthTicketRank() {
        return monthTicketRank;
    }

    public void setMonthTicketRank(int monthTicketRank) {
        this.monthTicketRank = monthTicketRank;
    }

    public long getTotalRecommendTicket() {
        return totalRecommendTicket;
    }

    public void setTotalRecommendTicket(long totalRecommendTicket) {
        this.totalRecommendTicket = totalRecommendTicket;
    }

    public int getMonthRecommendTicket() {
        return monthRecommendTicket;
    }

    public void setMonthRecommendTicket(int monthRecommendTicket) {
        this.monthRecommendTicket = monthRecommendTicket;
    }

    public int getUserMonthTicket() {
        return userMonthTicket;
    }

    public void setUserMonthTicket(int userMonthTicket) {
        this.userMonthTicket = userMonthTicket;
    }

    public int getUserRecommendTicket() {
        return userRecommendTicket;
    }

    public void setUserRecommendTicket(int userRecommendTicket) {
        this.userRecommendTicket = userRecommendTicket;
    }



    public int getLeaderCount() {
        return leaderCount;
    }

    public void setLeaderCount(int leaderCount) {
        this.leaderCount = leaderCount;
    }

    public int getUserScoreValue() {
        return userScoreValue;
    }

    public void setUserScoreValue(int userScoreValue) {
        this.userScoreValue = userScoreValue;
    }

    public int getUserScoreLevel() {
        return userScoreLevel;
    }

    public void setUserScoreLevel(int userScoreLevel) {
        this.userScoreLevel = userScoreLevel;
    }

    public String getUserScoreLevelName() {
        return userScoreLevelName;
    }

    public void setUserScoreLevelName(String userScoreLevelName) {
        this.userScoreLevelName = userScoreLevelName;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

}
