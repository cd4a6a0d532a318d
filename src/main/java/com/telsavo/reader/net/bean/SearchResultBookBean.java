/*
 * Holds one book hit from a search: plain and highlighted forms of the name, author and
 * description, category, cover images, word count, latest and first chapter pointers, and integer
 * status codes. Each getter returns its field as stored, and each setter assigns without checks,
 * conversion or copying. SearchResultBookResponse.bookList and the book lists of
 * SearchResultCategory and SearchResultTag hold instances of it. SearchSpecialResultBookBean
 * extends it, so a member change here reaches all of them.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a member changes it, and reading back data serialized before the change
 * then throws InvalidClassException.
 */
public class SearchResultBookBean implements Serializable {

    /**
     * 书籍名称highlight
     */
    private String highlightBookName;
    /**
     * 书籍名称
     */
    private String name;
    /**
     * 作者highlight
     */
    public String highlightAuthorName;
    /**
     * 作者名称
     */
    private String authorName;
    /**
     * 分类id
     */
    private int categoryId;
    /**
     * 简介highlight
     */
    public String highlightDescription;
    /**
     * 简介
     */
    private String description;
    private String wishWord;
    private String bookWord;
    /**
     * 志好 1是，0否
     */
    private int zhBook;
    /**
     * 分类名称
     */
    private String categoryName;
    /**
     * 封面
     */
    private String coverUrl;
    /**
     * 总字数
     */
    private int totalWord;
    /**
     * 最新章节名称
     */
    private String latestChapterName;
    /**
     * 最新章节id
     */
    private long latestChapterId;
    /**
     * 最新章节更新时间
     */
    private long latestChapterUpdateTime;
    /**
     * 首章id
     */
    private long firstReaderChapterId;
    /**
     * 连载状态 0 暂停连载 1 连载中 2 已完结
     */
    private int serialStatus;
    /**
     * 来源
     */
    private int site;
    /**
     * 完本1
     */
    private int bookType;
    /**
     * 转载授权 0 不转载 1 仅纵横转载授权 2 全网转载授权
     */
    private int authorization;

    /**
     * bookId is an int, while firstReaderChapterId and latestChapterId are longs, so code copying
     * ids into other beans has to keep those widths.
     */
    private int bookId;

    /**
     * picUrl and coverUrl are separate fields and neither getter falls back to the other, so a
     * null from one says nothing about the other.
     */
    private String picUrl;

    /**
     * originalName, name and highlightBookName are stored independently; nothing here derives one
     * from another.
     */
    private String originalName;

    /**
     * href is public and has a getter but no setter, so whatever fills it assigns the field
     * directly.
     */
    public String href;

    public String getAuthorName() {
        return authorName;
    }

    public int getAuthorization() {
        return authorization;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public String getBookWord() {
        return bookWord;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getFirstReaderChapterId() {
        return firstReaderChapterId;
    }

    /**
     * highlightAuthorName and highlightDescription are public fields that also have accessors, so
     * writes can bypass the setters, and anything added to those setters would miss direct
     * assignments.
     */
    public String getHighlightAuthorName() {
        return highlightAuthorName;
    }

    public String getHighlightBookName() {
        return highlightBookName;
    }

    public String getHighlightDescription() {
        return highlightDescription;
    }

    public String getHref() {
        return href;
    }

    /**
     * Unset primitive fields read as 0, so a chapter id, category id or update time of 0 cannot be
     * told apart from a value that was never set.
     */
    public long getLatestChapterId() {
        return latestChapterId;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public long getLatestChapterUpdateTime() {
        return latestChapterUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public int getSite() {
        return site;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public String getWishWord() {
        return wishWord;
    }

    public int getZhBook() {
        return zhBook;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setBookWord(String bookWord) {
        this.bookWord = bookWord;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirstReaderChapterId(long firstReaderChapterId) {
        this.firstReaderChapterId = firstReaderChapterId;
    }

    public void setHighlightAuthorName(String highlightAuthorName) {
        this.highlightAuthorName = highlightAuthorName;
    }

    public void setHighlightBookName(String highlightBookName) {
        this.highlightBookName = highlightBookName;
    }

    public void setHighlightDescription(String highlightDescription) {
        this.highlightDescription = highlightDescription;
    }

    public void setLatestChapterId(long latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public void setLatestChapterUpdateTime(long latestChapterUpdateTime) {
        this.latestChapterUpdateTime = latestChapterUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Stores any int, so values outside the three states in the field's note pass through
     * unchanged.
     */
    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }

    public void setWishWord(String wishWord) {
        this.wishWord = wishWord;
    }

    /**
     * The flag is a plain int, so a value other than 0 or 1 is kept as is, and tests written as ==
     * 1 and as != 0 would disagree on it.
     */
    public void setZhBook(int zhBook) {
        this.zhBook = zhBook;
    }
}
