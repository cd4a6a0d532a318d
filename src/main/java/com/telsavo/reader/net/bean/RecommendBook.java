/*
 * Holds the summary of one recommended book: its id, name, cover, author, description, category
 * and two int statuses. It supports Java serialization and prints itself through toString. Every
 * accessor stores or returns its field as is, with no checks or defaults.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class RecommendBook implements Serializable {

    /**
     * A fixed version id keeps copies serialized earlier readable after compatible changes to the
     * class; changing this number makes them fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -7954505349196957988L;

    private long bookId;
    private String bookName;
    private String bookCover;
    private String authorName;
    private String description;
    /**
     * delStatus and serialStatus are plain ints, and this class gives no meaning to any of their
     * values.
     */
    private int delStatus;
    private String categoryName;
    private int serialStatus;

    public String getAuthorName() {
        return authorName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public String getDescription() {
        return description;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not; a null bookName prints as
        // bookName='null', so the output cannot tell null apart from the text null.
        return "RecommendBook{" +
                "bookId=" + bookId +
                ", bookName='" + bookName + '\'' +
                ", bookCover='" + bookCover + '\'' +
                ", authorName='" + authorName + '\'' +
                ", description='" + description + '\'' +
                ", delStatus=" + delStatus +
                ", categoryName='" + categoryName + '\'' +
                ", serialStatus=" + serialStatus +
                '}';
    }
}
