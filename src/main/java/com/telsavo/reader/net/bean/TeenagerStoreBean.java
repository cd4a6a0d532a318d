/*
 * Holds one page of books: the page number, the page count and a list of nested Book entries, each
 * with an int id, name, description and image URL. The books list stays null until set, which is
 * different from an empty page.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 青少年模式书城：分页的书单
 */
public class TeenagerStoreBean implements Serializable {

    private int pageNum;
    private int pageCount;
    private List<Book> books;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    /**
     * Static nested, so a Book serializes on its own; an inner class would also drag in a
     * TeenagerStoreBean instance.
     */
    public static class Book implements Serializable {

        private int bookId;
        private String bookName;
        private String description;
        private String imageUrl;

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
