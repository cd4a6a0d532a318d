/*
 * Holds a lighter set of book figures: a nested BookStatBean of integer counters, the site,
 * authorization and isfemale codes, a fans level-up notice and a donate hint code. As in
 * BookExtraInfoBean, isDoubleDonate is the only derived value. Every counter here is int, unlike
 * the long totals in BookExtraInfoBean.BookStat.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class BookExtraInfoStatBean implements Serializable{

    /**
     * Changing this identifier makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -5176470404141077237L;
    private BookStatBean bookStat;
    private int site;
    private int isfemale;
    private int authorization;
    private String forum;
    private String forumList;
    private String bookLike;
    private String bookAd;
    private String scoreFansList;
    private BookFansLevelUpNotice bookFansLevelUpNotice;
    private String donateList;
    private int donateHintType;

    /**
     * Same rule as BookExtraInfoBean: donateHintType 1 gives true and any other value, including
     * the default 0, gives false.
     */
    public boolean isDoubleDonate() {
        return donateHintType == 1;
    }

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public void setBookFansLevelUpNotice(
        BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }

    public BookStatBean getBookStat() {
        return bookStat;
    }

    public void setBookStat(BookStatBean bookStat) {
        this.bookStat = bookStat;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    /**
     * Returns the raw isfemale int rather than a boolean, so callers decide which values count as
     * true.
     */
    public int getfemale() {
        return isfemale;
    }

    public void setIsfemale(int isfemale) {
        this.isfemale = isfemale;
    }

    /**
     * Integer counters for the book, set one field at a time; every counter starts at 0 until its
     * setter runs.
     */
    public static class BookStatBean implements Serializable {
        private int bookId;
        private int totalClick; //总点击
        private int totalFavorite; //总收藏
        private int totalRecommend; //总推荐
        private int weekClick; //周点击
        private int weekRecommend; //周推荐
        private int monthDonateNum; //月打赏数

        /**
         * monthTicketType sits beside the ticket share and rank, but nothing here links its value
         * to whether those fields are filled.
         */
        private int monthTicketType;// 月票系统
        private int monthTicket;// 月度月票份额
        private int monthTicketRank;// 月度月票排名
        private int monthRed;//月度红包
        private int monthRecommendTicket;//推荐票总票数
        
        public int getBookId() {
            return bookId;
        }

        public int getTotalClick() {
            return totalClick;
        }

        public int getTotalFavorite() {
            return totalFavorite;
        }

        public int getTotalRecommend() {
            return totalRecommend;
        }

        public int getWeekClick() {
            return weekClick;
        }

        public int getWeekRecommend() {
            return weekRecommend;
        }

        public int getMonthDonateNum() {
            return monthDonateNum;
        }

        public int getMonthTicketType() {
            return monthTicketType;
        }

        public int getMonthTicket() {
            return monthTicket;
        }

        public int getMonthTicketRank() {
            return monthTicketRank;
        }

        public int getMonthRed() {
            return monthRed;
        }

        public int getMonthRecommendTicket() {
            return monthRecommendTicket;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setTotalClick(int totalClick) {
            this.totalClick = totalClick;
        }

        public void setTotalFavorite(int totalFavorite) {
            this.totalFavorite = totalFavorite;
        }

        public void setTotalRecommend(int totalRecommend) {
            this.totalRecommend = totalRecommend;
        }

        public void setWeekClick(int weekClick) {
            this.weekClick = weekClick;
        }

        public void setWeekRecommend(int weekRecommend) {
            this.weekRecommend = weekRecommend;
        }

        public void setMonthTicketType(int monthTicketType) {
            this.monthTicketType = monthTicketType;
        }

        public void setMonthTicket(int monthTicket) {
            this.monthTicket = monthTicket;
        }

        public void setMonthTicketRank(int monthTicketRank) {
            this.monthTicketRank = monthTicketRank;
        }

        public void setMonthRed(int monthRed) {
            this.monthRed = monthRed;
        }
    }
}
