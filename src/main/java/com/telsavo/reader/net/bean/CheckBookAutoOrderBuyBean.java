/*
 * Holds two flags from an auto-order check for a book, orderStatus and buyStatus; both are false
 * when unset.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class CheckBookAutoOrderBuyBean implements Serializable {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = -6150071778732254700L;

    private boolean orderStatus;
    private boolean buyStatus;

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
