/*
 * Holds the result of a chapter permission check: a status code, the total price, the user's
 * balance, the book id and a coupon count, all stored and returned unchanged.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class CheckChapterPermissionBean implements Serializable {

    /** 权限状态 */
    private int status;
    /** 需要花费的总价 */
    private double totalPrice;
    /** 用户余额 */
    private long userBalance;
    /** 书籍ID */
    private long bookId;
    /** 书券 */
    private int coupon;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A double, while userBalance is a long; comparing them widens the long to a double, so a
     * balance of 100 against a price of 99.5 compares as 100.0 > 99.5.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(long userBalance) {
        this.userBalance = userBalance;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

}
