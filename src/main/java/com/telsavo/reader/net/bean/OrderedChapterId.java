/*
 * Serializable pair of a book id and its chapter ids. The chapter ids are kept as one String
 * rather than a list, and this class neither splits nor checks them.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class OrderedChapterId implements Serializable {

    private static final long serialVersionUID = -5756576597376859648L;

    private int bookId;
    private String chapterIds;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(String chapterIds) {
        this.chapterIds = chapterIds;
    }
}
