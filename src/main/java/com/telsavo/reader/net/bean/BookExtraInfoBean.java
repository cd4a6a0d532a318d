/*
 * Groups extra data about one book: related book entries, comment and circle data, an ad, top
 * fans, support records, roles, a stat block and several integer codes. It is a serializable data
 * holder whose only logic is the derived isDoubleDonate check and the display strings
 * BookSupportBean builds from its type code. Values enter through setters, or anything that writes
 * the fields directly, and leave through getters. No method depends on another or on call order.
 * Each nested static type models one list element or one sub-object of the outer bean.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class BookExtraInfoBean implements Serializable {
    /**
     * Fixed stream identifier for Java serialization; changing it makes instances serialized
     * earlier fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = -1576526504118712811L;
    private String chUniqueCharId;
    /**
     * Serializing this bean writes every non-null field. The list implementations, their element
     * types and the types of the other object fields must all be Serializable, or writeObject
     * throws NotSerializableException.
     */
    private List<BookInfo> bookLike;
    /**
     * showType and site default to 0 when never set, so an unset value cannot be told apart from
     * an explicit zero.
     */
    private int showType;
    private List<CommentBean> forumList;
    private CircleBean forum;
    private BookAd bookAd;
    private List<BookFansBean> scoreFansList;
    private String voteImg;
    private BookFansLevelUpNotice bookFansLevelUpNotice;
    private BookStat bookStat;
    private int site;
    private List<BookSupportBean> donateList;
    private List<BookRoleBean> bookroles;
    private OperatePosBean operatePos;
    private NdBookExtra ndBookExtra;
    /**
     * Only the value 1 is treated as special, by isDoubleDonate; every other value, including the
     * default 0, counts the same.
     */
    private int donateHintType;

    /**
     * Derived, not stored: donateHintType 1 gives true, while 0, 2 or -1 all give false.
     */
    public boolean isDoubleDonate() {
        return donateHintType == 1;
    }

    public NdBookExtra getNdBookExtra() {
        return ndBookExtra;
    }

    public OperatePosBean getOperatePos() {
        return operatePos;
    }

    /**
     * List getters return the stored reference itself, so changes a caller makes to the list show
     * up in this bean. Each returns null until its matching setter is called.
     */
    public List<BookSupportBean> getDonateList() {
        return donateList;
    }

    public int getSite() {
        return site;
    }

    public BookStat getBookStat() {
        return bookStat;
    }

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public CircleBean getForum() {
        return forum;
    }

    public String getChUniqueCharId() {
        return chUniqueCharId;
    }

    public String getVoteImg() {
        return voteImg;
    }

    public List<BookFansBean> getScoreFansList() {
        return scoreFansList;
    }

    public List<CommentBean> getForumList() {
        return forumList;
    }

    public BookAd getBookAd() {
        return bookAd;
    }

    public int getShowType() {
        return showType;
    }

    public List<BookInfo> getBookLike() {
        return bookLike;
    }

    public List<BookRoleBean> getBookroles() {
        return bookroles;
    }

    public void setBookAd(BookAd bookAd) {
        this.bookAd = bookAd;
    }

    public void setForumList(List<CommentBean> forumList) {
        this.forumList = forumList;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setBookFansLevelUpNotice(BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }

    public void setDonateList(List<BookSupportBean> donateList) {
        this.donateList = donateList;
    }

    public void setBookLike(List<BookInfo> bookLike) {
        this.bookLike = bookLike;
    }

    public void setScoreFansList(List<BookFansBean> scoreFansList) {
        this.scoreFansList = scoreFansList;
    }

    public void setForum(CircleBean forum) {
        this.forum = forum;
    }

    public void setBookStat(BookStat bookStat) {
        this.bookStat = bookStat;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
        this.chUniqueCharId = chUniqueCharId;
    }

    public void setVoteImg(String voteImg) {
        this.voteImg = voteImg;
    }

    public void setOperatePos(OperatePosBean operatePos) {
        this.operatePos = operatePos;
    }

    public void setNdBookExtra(NdBookExtra ndBookExtra) {
        this.ndBookExtra = ndBookExtra;
    }

    public void setBookroles(List<BookRoleBean> bookroles) {
        this.bookroles = bookroles;
    }

    /**
     * One fan entry for scoreFansList. scoreLevel holds the numeric level and scoreLevelName its
     * text; they are set independently and nothing keeps them in step.
     */
    public static class BookFansBean implements Serializable {
        private String nickName;
        private String coverImg;
        private long userId;
        private String scoreLevelName;
        /**
         * Kept as text rather than a number, so any formatting in it is passed through as given.
         */
        private String showNum;
        private int scoreLevel;
        private int userScore;
        private int zmFlag;

        public String getNickName() {
            return nickName;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public long getUserId() {
            return userId;
        }

        public String getScoreLevelName() {
            return scoreLevelName;
        }

        public String getShowNum() {
            return showNum;
        }

        public int getScoreLevel() {
            return scoreLevel;
        }

        public int getUserScore() {
            return userScore;
        }

        public int getZmFlag() {
            return zmFlag;
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
        }

        public void setZmFlag(int zmFlag) {
            this.zmFlag = zmFlag;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setScoreLevel(int scoreLevel) {
            this.scoreLevel = scoreLevel;
        }

        public void setScoreLevelName(String scoreLevelName) {
            this.scoreLevelName = scoreLevelName;
        }

        public void setShowNum(String showNum) {
            this.showNum = showNum;
        }
    }

    /**
     * Image and link pair for one ad; both are plain strings and nothing here checks that either
     * is a valid URL.
     */
    public static class BookAd implements Serializable {
        private String linkUrl;
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Compact entry for one book in the bookLike list, pairing an int id with a string id, a name,
     * an image and a source type.
     */
    public static class BookInfo implements Serializable {

        /**
         * Stored as isCH but exposed through isCH() and setCH(boolean), the JavaBean form for a
         * boolean property named CH. Renaming the field or its accessors can change the property
         * name that reflective tools see.
         */
        private boolean isCH;
        private String chUniqueCharId;
        private int bookId;
        private String imageUrl;
        private String sourceType;
        private String bookName;

        public boolean isCH() {
            return isCH;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public int getBookId() {
            return bookId;
        }

        public String getChUniqueCharId() {
            return chUniqueCharId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setCH(boolean CH) {
            isCH = CH;
        }

        public void setChUniqueCharId(String chUniqueCharId) {
            this.chUniqueCharId = chUniqueCharId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }
    }

    /**
     * Plain holder for one comment thread entry. Unlike the other nested types it does not
     * implement Serializable, and the outer class holds no field of this type.
     */
    public static class BookComment {
        private int bookId;
        private String topic;
        private String contents;
        private int postCount;
        private long userId;
        private long threadId;
        /**
         * Kept as a string, so any sorting by this value is textual, not numeric.
         */
        private String createtime;
        private String nickName;
        private String picUrl;

        public int getBookId() {
            return bookId;
        }

        public String getTopic() {
            return topic;
        }

        public String getContents() {
            return contents;
        }

        public int getPostCount() {
            return postCount;
        }

        public long getUserId() {
            return userId;
        }

        public long getThreadId() {
            return threadId;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setThreadId(long threadId) {
            this.threadId = threadId;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * One support record: an amount, the giver's nickname, an image and a type code from which the
     * two display strings below are derived.
     */
    public static class BookSupportBean implements Serializable {
        private int amount;
        private String nickName;
        private int type;
        private String image;


        /**
         * Maps type to a unit suffix: 1 gives 书币, 2 gives 个红包, 3 gives 张推荐票 and 4 gives 张月票. The
         * counter words 个 and 张 are part of the strings, so a number can sit directly before the
         * suffix.
         */
        public String getTypeString() {
            String string = "";
            // There is no default branch: any type outside 1 to 4, including the unset 0, leaves
            // the empty string.
            switch (type) {
                case 1:
                    string = "书币";
                    break;
                case 2:
                    string = "个红包";
                    break;
                case 3:
                    string = "张推荐票";
                    break;
                case 4:
                    string = "张月票";
                    break;
            }
            return string;
        }

        /**
         * Gives the verb that goes with getTypeString for the same type; for example, type 4 gives
         * 投了 here and 张月票 there. It also returns an empty string for any type outside 1 to 4.
         */
        public String getTypeFirstString() {
            String string = "";
            switch (type) {
                case 1:
                    string = "捧场";
                    break;
                case 2:
                    string = "发放了";
                    break;
                // Case 3 falls through to case 4, so both ticket types share 投了.
                case 3:
                case 4:
                    string = "投了";
                    break;
            }
            return string;
        }

        public int getAmount() {
            return amount;
        }

        public String getNickName() {
            return nickName;
        }

        public int getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
    /**
     * Counter and rank snapshot for the book. Values are stored as received, and nothing here
     * computes a rank or checks it against its count.
     */
    public static class BookStat implements Serializable {
        private int bookId;
        /**
         * The three totals and weekClick are long, while weekRecommend and the monthly fields are
         * int, so only the long fields can hold counts above Integer.MAX_VALUE.
         */
        private long totalClick;
        private long totalFavorite;
        private long totalRecommend;
        private long weekClick;
        private int weekRecommend;
        private int donateOrderNo;
        private int monthTicketType; // 月票系统
        private int monthTicket; // 月票
        private int monthTicketRank; // 月票榜
        private int monthRecommendTicket; // 推荐票
        private int monthRecommendTicketRank; // 推荐票榜
        private int redPacketRank; // 红包榜
        private int fansCount;


        public int getRedPacketRank() {
            return redPacketRank;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public void setRedPacketRank(int redPacketRank) {
            this.redPacketRank = redPacketRank;
        }

        public int getBookId() {
            return bookId;
        }

        public long getTotalClick() {
            return totalClick;
        }

        public long getTotalFavorite() {
            return totalFavorite;
        }

        public long getTotalRecommend() {
            return totalRecommend;
        }

        public long getWeekClick() {
            return weekClick;
        }

        public int getWeekRecommend() {
            return weekRecommend;
        }

        public int getDonateOrderNo() {
            return donateOrderNo;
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

        public int getMonthRecommendTicket() {
            return monthRecommendTicket;
        }

        public int getMonthRecommendTicketRank() {
            return monthRecommendTicketRank;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setTotalClick(long totalClick) {
            this.totalClick = totalClick;
        }

        public void setTotalFavorite(long totalFavorite) {
            this.totalFavorite = totalFavorite;
        }

        public void setTotalRecommend(long totalRecommend) {
            this.totalRecommend = totalRecommend;
        }

        public void setWeekClick(long weekClick) {
            this.weekClick = weekClick;
        }

        public void setWeekRecommend(int weekRecommend) {
            this.weekRecommend = weekRecommend;
        }

        public void setDonateOrderNo(int donateOrderNo) {
            this.donateOrderNo = donateOrderNo;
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

        public void setMonthRecommendTicket(int monthRecommendTicket) {
            this.monthRecommendTicket = monthRecommendTicket;
        }

        public void setMonthRecommendTicketRank(int monthRecommendTicketRank) {
            this.monthRecommendTicketRank = monthRecommendTicketRank;
        }
    }


    /**
     * Wraps an integer dingyueStatus and an NdMaxSaleRank. ndMaxSaleRank is null until it is set,
     * so readers must check it before calling into it.
     */
    public static class NdBookExtra implements Serializable {
        private int dingyueStatus;
        private NdMaxSaleRank ndMaxSaleRank;

        public int getDingyueStatus() {
            return dingyueStatus;
        }

        public NdMaxSaleRank getNdMaxSaleRank() {
            return ndMaxSaleRank;
        }

        public void setDingyueStatus(int dingyueStatus) {
            this.dingyueStatus = dingyueStatus;
        }

        public void setNdMaxSaleRank(NdMaxSaleRank ndMaxSaleRank) {
            this.ndMaxSaleRank = ndMaxSaleRank;
        }
    }

    /**
     * A state code and a long rank number, held as independent fields; nothing ties a given state
     * to a particular number.
     */
    public static class NdMaxSaleRank implements Serializable {

        private int naodongMaxSaleRankState;
        private long naodongMaxSaleRankNo;

        public int getNaodongMaxSaleRankState() {
            return naodongMaxSaleRankState;
        }

        public long getNaodongMaxSaleRankNo() {
            return naodongMaxSaleRankNo;
        }

        public void setNaodongMaxSaleRankState(int naodongMaxSaleRankState) {
            this.naodongMaxSaleRankState = naodongMaxSaleRankState;
        }

        public void setNaodongMaxSaleRankNo(long naodongMaxSaleRankNo) {
            this.naodongMaxSaleRankNo = naodongMaxSaleRankNo;
        }
    }
}
