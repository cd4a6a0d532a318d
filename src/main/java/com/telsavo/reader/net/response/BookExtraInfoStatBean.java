/*
 * Holds extra per-book data from the network layer: an authorization value, a 0/1 female-targeting
 * flag, several raw string fields and a nested BookStatBean of counters. It only stores and
 * returns values; nothing is computed or validated, so a field left unset keeps its Java default
 * of 0 or null. Both the outer and nested classes implement Serializable, so the whole object,
 * including bookStat, can be written with Java serialization as one graph.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 
 * 书籍附加信息（书籍数据等）
 * 
 */
public class BookExtraInfoStatBean implements Serializable {
    private String donateList;
    private int authorization;
    /**
     * 是否是女生定向书籍 0:否，1：是
     */
    private int isfemale;
    /**
     * 推荐过该书籍的论坛
     */
    private String forumList;
    /**
     * 帖子
     */
    private String forum;
    /**
     * 书籍粉丝排名
     */
    private String scoreFansList;
    /**
     * 书籍的后台数据
     */
    private BookStatBean bookStat;
    /**
     * 书籍广告信息
     */
    private String bookAd;
    /**
     * 喜欢本书的还喜欢
     */
    private String bookLike;

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    /**
     * Returns the flag as a raw int, so callers test for 1 rather than for a boolean. Under
     * JavaBeans naming this getter names a property "female", while setIsfemale names "isfemale",
     * so tools that pair accessors by name treat them as two separate properties.
     */
    public int getfemale() {
        return isfemale;
    }

    public void setIsfemale(int isfemale) {
        this.isfemale = isfemale;
    }

    /**
     * Returns null until setBookStat has been called with a value, so callers must check it before
     * reading any counter.
     */
    public BookStatBean getBookStat() {
        return bookStat;
    }

    public void setBookStat(BookStatBean bookStat) {
        this.bookStat = bookStat;
    }

    /**
     * 书籍的后台数据
     */
    public static class BookStatBean implements Serializable {
        /** 总点击数 */
        private int totalClick;
        /** 书籍Id */
        private int bookId;
        /** 总收藏数 */
        private int totalFavorite;
        /** 总推荐数 */
        private int totalRecommend;
        /** 本月书籍收入红包数 */
        private int monthRed;
        /** 本周总点击数 */
        private int weekClick;
        /** 总月票数目 */
        private int monthTicket;
        /** 月票榜排行 */
        private int monthTicketRank;
        /** 本周总推荐票数目 */
        private int weekRecommend;


        /** 月票类型 */
        private int monthTicketType;


        /**
         * Every counter in this nested class is an int that starts at 0, so an unset count and a
         * real zero look the same, and no value above 2147483647 can be held.
         */
        public int getTotalClick() {
            return totalClick;
        }

        public void setTotalClick(int totalClick) {
            this.totalClick = totalClick;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getTotalFavorite() {
            return totalFavorite;
        }

        public void setTotalFavorite(int totalFavorite) {
            this.totalFavorite = totalFavorite;
        }

        public int getTotalRecommend() {
            return totalRecommend;
        }

        public void setTotalRecommend(int totalRecommend) {
            this.totalRecommend = totalRecommend;
        }

        public int getMonthRed() {
            return monthRed;
        }

        public void setMonthRed(int monthRed) {
            this.monthRed = monthRed;
        }

        public int getWeekClick() {
            return weekClick;
        }

        public void setWeekClick(int weekClick) {
            this.weekClick = weekClick;
        }

        public int getMonthTicket() {
            return monthTicket;
        }

        public void setMonthTicket(int monthTicket) {
            this.monthTicket = monthTicket;
        }

        /**
         * A rank of 0 is also what an unset field returns, so 0 alone does not show that the book
         * holds a place in the ranking.
         */
        public int getMonthTicketRank() {
            return monthTicketRank;
        }

        public void setMonthTicketRank(int monthTicketRank) {
            this.monthTicketRank = monthTicketRank;
        }

        public int getWeekRecommend() {
            return weekRecommend;
        }

        public void setWeekRecommend(int weekRecommend) {
            this.weekRecommend = weekRecommend;
        }

        public int getMonthTicketType() {
            return monthTicketType;
        }

        public void setMonthTicketType(int monthTicketType) {
            this.monthTicketType = monthTicketType;
        }
    }
}
