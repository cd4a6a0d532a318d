/*
 * Holds unread or notification counts per category as ints, plus a nested MonthTicket object with
 * a count and text, all through plain accessors. The block comment shows a sample payload with
 * these keys. No method sums or checks the counts, so any unset count reads as 0.
 */
package com.telsavo.reader.net.bean;

public class MessageDataBean {

    /**
     * arCount : 0
     * bsCount : 0
     * flCount : 0
     * fmCount : 0
     * frCount : 13
     * fsCount : 0
     * fuCount : 0
     * gbCount : 4
     * mmCount : 0
     * monthTicket : {"count":1,"text":"被人投了月票"}
     * puCount : 0
     */
    private int arCount;//激活码
    private int bsCount;//全本销售
    private int flCount;//段评
    private int fmCount;//疯狂的魔法
    private int frCount;//反馈回复
    private int fsCount;//反馈讨论
    private int fuCount;//章评
    private int gbCount;//粉丝团公告
    private int mmCount;//每月打赏凭证
    /**
     * Unlike the other entries this is an object, not a count, and it stays null until set.
     */
    private MonthTicket monthTicket;
    private int puCount;//生僻字已处理未读数
    /**
     * This count does not appear in the sample payload above and defaults to 0 when absent.
     */
    private int interactionsCount;

    /**
     * A static nested type matching the monthTicket object in the sample, with an int count and a
     * text string.
     */
    public static class MonthTicket {
        /**
         * count : 1
         * text : 被人投了月票 8张
         */

        private int count;
        private String text;

        public int getCount() {
            return count;
        }

        public String getText() {
            return text;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Each count getter returns its stored int unchanged, so a missing category reads as 0.
     */
    public int getArCount() {
        return arCount;
    }

    public int getFrCount() {
        return frCount;
    }

    public int getGbCount() {
        return gbCount;
    }

    public MonthTicket getMonthTicket() {
        return monthTicket;
    }

    public int getFuCount() {
        return fuCount;
    }

    public int getMmCount() {
        return mmCount;
    }

    public int getBsCount() {
        return bsCount;
    }

    public int getFsCount() {
        return fsCount;
    }

    public int getPuCount() {
        return puCount;
    }

    public int getFlCount() {
        return flCount;
    }

    public int getFmCount() {
        return fmCount;
    }

    public void setArCount(int arCount) {
        this.arCount = arCount;
    }

    public void setBsCount(int bsCount) {
        this.bsCount = bsCount;
    }

    public void setFlCount(int flCount) {
        this.flCount = flCount;
    }

    public void setFmCount(int fmCount) {
        this.fmCount = fmCount;
    }

    public void setFrCount(int frCount) {
        this.frCount = frCount;
    }

    public void setFsCount(int fsCount) {
        this.fsCount = fsCount;
    }

    public void setFuCount(int fuCount) {
        this.fuCount = fuCount;
    }

    public void setGbCount(int gbCount) {
        this.gbCount = gbCount;
    }

    public void setMmCount(int mmCount) {
        this.mmCount = mmCount;
    }

    public void setMonthTicket(MonthTicket monthTicket) {
        this.monthTicket = monthTicket;
    }

    public void setPuCount(int puCount) {
        this.puCount = puCount;
    }

    /**
     * Plain accessor pair, with no link to the other counts.
     */
    public int getInteractionsCount() {
        return interactionsCount;
    }

    public void setInteractionsCount(int interactionsCount) {
        this.interactionsCount = interactionsCount;
    }
}
