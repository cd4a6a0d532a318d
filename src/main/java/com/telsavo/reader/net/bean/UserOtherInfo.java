/*
 * Holds three notice strings: a recharge notice, a top notice and the link for the top notice. It
 * has plain accessors and a fixed serialVersionUID.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class UserOtherInfo implements Serializable {

    /**
     * Explicit stream id; keep it unchanged so serialized instances stay readable.
     */
    private static final long serialVersionUID = 978880239824044371L;
    private String rechargeNotice;
    private String topLinkUrl;
    private String topNotice;

    public String getRechargeNotice() {
        return rechargeNotice;
    }

    public String getTopLinkUrl() {
        return topLinkUrl;
    }

    public String getTopNotice() {
        return topNotice;
    }

    public void setRechargeNotice(String rechargeNotice) {
        this.rechargeNotice = rechargeNotice;
    }

    public void setTopLinkUrl(String topLinkUrl) {
        this.topLinkUrl = topLinkUrl;
    }

    public void setTopNotice(String topNotice) {
        this.topNotice = topNotice;
    }
}
