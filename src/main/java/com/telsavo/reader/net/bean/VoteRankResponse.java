package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc :投票排行榜model
 */
public class VoteRankResponse implements Serializable {
    /**
     * Each list stays null until set, and its getter returns the stored reference. Serializing the
     * response also requires BroadcastList, VoteRankBean and CalendarItem elements to be
     * Serializable.
     */
    private List<BroadcastList> broadcastList;
    /**
     * Title strings are carried alongside their lists unchanged. A title may be present while its
     * list is null, or the reverse.
     */
    private String contributeTitle;
    private List<VoteRankBean> resultList;

    private List<CalendarItem> calendarList;

    private String calendarTitle;

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(List<BroadcastList> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public String getContributeTitle() {
        return contributeTitle;
    }

    public void setContributeTitle(String contributeTitle) {
        this.contributeTitle = contributeTitle;
    }

    public List<VoteRankBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<VoteRankBean> resultList) {
        this.resultList = resultList;
    }

    public List<CalendarItem> getCalendarList() {
        return calendarList;
    }

    public void setCalendarList(List<CalendarItem> calendarList) {
        this.calendarList = calendarList;
    }

    public String getCalendarTitle() {
        return calendarTitle;
    }

    public void setCalendarTitle(String calendarTitle) {
        this.calendarTitle = calendarTitle;
    }

    /**
     * One calendar entry with two boolean flags and two text lines. Because the fields are named
     * isYear and isDouble, the bean accessors become isYear()/setYear() and
     * isDouble()/setDouble(), while field-based mappers still see the names isYear and isDouble.
     */
    public static class CalendarItem implements Serializable {
        private boolean isYear;
        private boolean isDouble;
        private String text1;
        private String text2;

        public boolean isYear() {
            return isYear;
        }

        /**
         * The parameter names year and aDouble differ from the field names, so the assignment
         * needs no "this." qualifier.
         */
        public void setYear(boolean year) {
            isYear = year;
        }

        public boolean isDouble() {
            return isDouble;
        }

        public void setDouble(boolean aDouble) {
            isDouble = aDouble;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }
    }
}
