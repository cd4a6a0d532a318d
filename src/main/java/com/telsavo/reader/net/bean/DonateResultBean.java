/*
 * Holds the result of a vote or tip: an optional message and four independent flags. All four
 * booleans default to false, so any flag missing from the data reads as false.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 投票/打赏结果
 */
public class DonateResultBean implements Serializable {

    /**
     * msg stays null when the result carries no message.
     */
    private String msg;
    private boolean success;
    /**
     * showMarket, doubleMonthTicket and marketTopMsg are kept as separate flags; nothing in this
     * class derives one from another.
     */
    private boolean showMarket;
    private boolean doubleMonthTicket;
    private boolean marketTopMsg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowMarket() {
        return showMarket;
    }

    public void setShowMarket(boolean showMarket) {
        this.showMarket = showMarket;
    }

    public boolean isDoubleMonthTicket() {
        return doubleMonthTicket;
    }

    public void setDoubleMonthTicket(boolean doubleMonthTicket) {
        this.doubleMonthTicket = doubleMonthTicket;
    }

    public boolean isMarketTopMsg() {
        return marketTopMsg;
    }

    public void setMarketTopMsg(boolean marketTopMsg) {
        this.marketTopMsg = marketTopMsg;
    }
}
