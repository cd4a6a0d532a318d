/*
 * Holds one nested object graph of month-ticket data in plain mutable fields, with a getter and
 * setter for each field and no logic of its own. The top level keeps a rank, two counts, a
 * completion flag, display text and three lists, and links to the six inner classes declared here
 * (Header, RewardAct, NoneTicket, MtOrder, RecPos, MonthTicketList). Every getter returns the
 * stored reference and every setter stores the caller's reference, so lists and nested objects are
 * shared rather than copied. Object fields are null and int fields are 0 until set.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class MonthTicketInfo {

    private Header header;
    /**
     * An int, so a missing value reads as 0 and cannot be told apart from a real zero.
     */
    private int bookMonthTicketRank;
    /**
     * Kept as a String while bookMonthTicketNum is an int, so it must be parsed before any
     * arithmetic or comparison with that count.
     */
    private String userMonthTicketNum;
    private int bookMonthTicketNum;
    /**
     * A String rather than a boolean; any test on it is a text comparison against values the data
     * defines, not this class.
     */
    private String isCompleted;
    private RewardAct rewardAct;
    private String monthTicketInfoText;
    private NoneTicket noneTicket;
    private RecPos recPos;
    private String rankName;
    /**
     * A list of description lines, unlike MtOrder.monthTicketDesc, which is a single String.
     */
    private List<String> monthTicketDesc;
    /**
     * Elements are the inner MonthTicketList type despite the field name; each carries a title, a
     * count and an int type.
     */
    private List<MonthTicketList> monthTicketList;
    /**
     * Reward is declared outside this file; the list is null until setRewardList is called.
     */
    private List<Reward> rewardList;

    public Header getHeader() {
        return header;
    }

    public int getBookMonthTicketRank() {
        return bookMonthTicketRank;
    }

    public String getUserMonthTicketNum() {
        return userMonthTicketNum;
    }

    public int getBookMonthTicketNum() {
        return bookMonthTicketNum;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public RewardAct getRewardAct() {
        return rewardAct;
    }

    public String getMonthTicketInfoText() {
        return monthTicketInfoText;
    }

    public NoneTicket getNoneTicket() {
        return noneTicket;
    }

    public RecPos getRecPos() {
        return recPos;
    }

    public String getRankName() {
        return rankName;
    }

    public List<String> getMonthTicketDesc() {
        return monthTicketDesc;
    }

    public List<MonthTicketList> getMonthTicketList() {
        return monthTicketList;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBookMonthTicketRank(int bookMonthTicketRank) {
        this.bookMonthTicketRank = bookMonthTicketRank;
    }

    public void setUserMonthTicketNum(String userMonthTicketNum) {
        this.userMonthTicketNum = userMonthTicketNum;
    }

    public void setBookMonthTicketNum(int bookMonthTicketNum) {
        this.bookMonthTicketNum = bookMonthTicketNum;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setRewardAct(RewardAct rewardAct) {
        this.rewardAct = rewardAct;
    }

    public void setMonthTicketInfoText(String monthTicketInfoText) {
        this.monthTicketInfoText = monthTicketInfoText;
    }

    public void setNoneTicket(NoneTicket noneTicket) {
        this.noneTicket = noneTicket;
    }

    public void setRecPos(RecPos recPos) {
        this.recPos = recPos;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setMonthTicketDesc(List<String> monthTicketDesc) {
        this.monthTicketDesc = monthTicketDesc;
    }

    public void setMonthTicketList(List<MonthTicketList> monthTicketList) {
        this.monthTicketList = monthTicketList;
    }

    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Header and the other nested types below are non-static inner classes, so Java code that
     * builds one needs an enclosing instance, e.g. info.new Header().
     */
    public class Header {

        private String donateTxt;
        private String monthTicketInfoTxt;
        /**
         * Paired with monthTicketInfoTxt as a night variant; this class stores both and chooses
         * neither.
         */
        private String monthTicketInfoTxtNight;
        private String authorImg;

        public String getDonateTxt() {
            return donateTxt;
        }

        public String getMonthTicketInfoTxt() {
            return monthTicketInfoTxt;
        }

        public String getMonthTicketInfoTxtNight() {
            return monthTicketInfoTxtNight;
        }

        public String getAuthorImg() {
            return authorImg;
        }

        public void setDonateTxt(String donateTxt) {
            this.donateTxt = donateTxt;
        }

        public void setMonthTicketInfoTxt(String monthTicketInfoTxt) {
            this.monthTicketInfoTxt = monthTicketInfoTxt;
        }

        public void setMonthTicketInfoTxtNight(String monthTicketInfoTxtNight) {
            this.monthTicketInfoTxtNight = monthTicketInfoTxtNight;
        }

        public void setAuthorImg(String authorImg) {
            this.authorImg = authorImg;
        }
    }

    /**
     * Holds a button label and the jmpUrl it leads to; RecPos and NoneTicket each keep their own
     * separate jmpUrl field.
     */
    public class RewardAct {

        private String buttonTxt;
        private String jmpUrl;

        public String getButtonTxt() {
            return buttonTxt;
        }

        public String getJmpUrl() {
            return jmpUrl;
        }

        public void setButtonTxt(String buttonTxt) {
            this.buttonTxt = buttonTxt;
        }

        public void setJmpUrl(String jmpUrl) {
            this.jmpUrl = jmpUrl;
        }
    }

    /**
     * Holds two values of the same MtOrder type, told apart only by the field that holds them,
     * plus a jump URL, its description and a noneTicketDesc string.
     */
    public class NoneTicket {

        private MtOrder mtOrder;
        /**
         * Shares the MtOrder type with mtOrder, so both expose a title, a day and a night
         * description and an int status.
         */
        private MtOrder mtGuarantees;
        private String jmpUrl;
        private String jmpDesc;
        private String noneTicketDesc;

        public MtOrder getMtOrder() {
            return mtOrder;
        }

        public MtOrder getMtGuarantees() {
            return mtGuarantees;
        }

        public String getJmpUrl() {
            return jmpUrl;
        }

        public String getJmpDesc() {
            return jmpDesc;
        }

        public String getNoneTicketDesc() {
            return noneTicketDesc;
        }

        public void setMtOrder(MtOrder mtOrder) {
            this.mtOrder = mtOrder;
        }

        public void setMtGuarantees(MtOrder mtGuarantees) {
            this.mtGuarantees = mtGuarantees;
        }

        public void setJmpUrl(String jmpUrl) {
            this.jmpUrl = jmpUrl;
        }

        public void setJmpDesc(String jmpDesc) {
            this.jmpDesc = jmpDesc;
        }

        public void setNoneTicketDesc(String noneTicketDesc) {
            this.noneTicketDesc = noneTicketDesc;
        }
    }

    /**
     * Pairs a title with day and night description strings and an int status.
     */
    public class MtOrder {

        private String title;
        private String monthTicketDesc;
        private String monthTicketDescNight;
        /**
         * This class attaches no meaning to status values; it reads 0 when never set.
         */
        private int monthTicketStatus;

        public int getMonthTicketStatus() {
            return monthTicketStatus;
        }

        public void setMonthTicketStatus(int monthTicketStatus) {
            this.monthTicketStatus = monthTicketStatus;
        }

        public String getTitle() {
            return title;
        }

        public String getMonthTicketDesc() {
            return monthTicketDesc;
        }

        public String getMonthTicketDescNight() {
            return monthTicketDescNight;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMonthTicketDesc(String monthTicketDesc) {
            this.monthTicketDesc = monthTicketDesc;
        }

        public void setMonthTicketDescNight(String monthTicketDescNight) {
            this.monthTicketDescNight = monthTicketDescNight;
        }
    }

    /**
     * An image string plus the jmpUrl it links to.
     */
    public class RecPos {

        private String img;
        private String jmpUrl;

        public String getImg() {
            return img;
        }

        public String getJmpUrl() {
            return jmpUrl;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setJmpUrl(String jmpUrl) {
            this.jmpUrl = jmpUrl;
        }
    }

    /**
     * Element type of monthTicketList; type is an int code this class does not interpret, and
     * count defaults to 0.
     */
    public class MonthTicketList {

        private String title;
        private int count;
        private int type;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public int getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
