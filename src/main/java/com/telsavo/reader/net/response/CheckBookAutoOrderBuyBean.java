/*
 * Holds two flags from an auto-buy check: whether auto-purchase while following the book is on,
 * and whether the book has been followed. Both default to false.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class CheckBookAutoOrderBuyBean implements Serializable {
    private boolean buyStatus;//是否开启追书自动购买
    private boolean orderStatus;//是否追过本书

    public boolean isBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(boolean buyStatus) {
        this.buyStatus = buyStatus;
    }

    public boolean isOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(boolean orderStatus) {
        this.orderStatus = orderStatus;
    }
}
