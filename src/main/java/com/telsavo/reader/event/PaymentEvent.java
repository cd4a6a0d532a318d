/*
 * Mutable payment result filled through setters rather than a constructor; any field left unset
 * reads as the int default of zero, including the pay type and book id.
 */
package com.telsavo.reader.event;

/**
 * Result of a payment started from the phone check screen.
 */
public class PaymentEvent {
    private int payType;
    private int payValue;
    private int bookId;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayValue() {
        return payValue;
    }

    public void setPayValue(int payValue) {
        this.payValue = payValue;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
