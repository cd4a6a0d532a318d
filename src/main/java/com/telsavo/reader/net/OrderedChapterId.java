/*
 * Serializable pairing of an int book id with one unparsed string of chapter ids; callers split
 * the string themselves, and it is null until set.
 */
package com.telsavo.reader.net;

import java.io.Serializable;

public class OrderedChapterId implements Serializable {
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
