/*
 * Pairs a book id with the time it was added to the shelf, for client-side cloud shelf sync. The
 * time is kept as a raw String.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 云书架，客户端同步使用
 */

public class ClientBookIdTime implements Serializable {

    private int bookId;
    private String addShelfTime;

    public String getAddShelfTime() {
        return addShelfTime;
    }

    /**
     * Widens the int field to long on return, so callers get a long while the stored range stays
     * that of int.
     */
    public long getBookId() {
        return bookId;
    }

    public void setAddShelfTime(String addShelfTime) {
        this.addShelfTime = addShelfTime;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
