/*
 * Serializable response pairing a list of BookBean entries with a date string, exposed through
 * plain getters and setters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookCardListResponse implements Serializable {

    private static final long serialVersionUID = -5057992195446134375L;

    /** 书籍列表 */
    private ArrayList<BookBean> bookList;
    /** 日期 */
    private String dateStr;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this response; it
     * is null until set or deserialized.
     */
    public ArrayList<BookBean> getBookList() {
        return bookList;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setBookList(ArrayList<BookBean> bookList) {
        this.bookList = bookList;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
