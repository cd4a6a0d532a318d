/*
 * Holds one book on the user's shelf: ids, name, author, cover, last chapter, type and status
 * codes, chapter count, enabled, banned and continue-reading flags, and a set of badge and jump
 * strings. Most fields have a plain getter and setter. freeDayEndTimeStamp, showContinueReading
 * and the last four strings have getters only, and no member here assigns them. ShelfDataResponse
 * carries a list of these.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ShelfBookBean implements Serializable {

    private static final long serialVersionUID = 5912837265948816776L;

    private int bookId;
    private String bookName;
    private String authorName;
    private String coverUrl;
    private String lastChapterName;
    private int lastChapterId;
    private int bookType;
    private int female;
    private int authorization;
    private int zhBook;
    /**
     * chapterModifyTime has two accessor pairs, getCapterModifyTime/setCapterModifyTime and
     * getChapterModifyTime/setChapterModifyTime, and both read and write this same field, so
     * either pair sees the other's writes.
     */
    private long chapterModifyTime;
    private int site;
    private int serialStatus;
    private int chapterCount;
    private String wishWord;

    /** 是否失效，false失效**/
    private boolean enable;
    /**
     * freeDayEndTimeStamp is a long whose unit is not stated here; with no setter it reads 0
     * unless assigned without a method of this class.
     */
    private long freeDayEndTimeStamp;

    /**
     * Bean-property tools see a property named banned here, from isBanned() and setBanned(), while
     * field-based mapping sees isBanned.
     */
    private boolean isBanned;

    private boolean showContinueReading;

    public String getAuthorName() {
        return authorName;
    }

    public int getAuthorization() {
        return authorization;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public long getCapterModifyTime() {
        return chapterModifyTime;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getChapterModifyTime() {
        return chapterModifyTime;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getFemale() {
        return female;
    }

    public long getFreeDayEndTimeStamp() {
        return freeDayEndTimeStamp;
    }

    public int getLastChapterId() {
        return lastChapterId;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public int getSite() {
        return site;
    }

    public String getWishWord() {
        return wishWord;
    }

    public int getZhBook() {
        return zhBook;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isShowContinueReading() {
        return showContinueReading;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCapterModifyTime(long capterModifyTime) {
        this.chapterModifyTime = capterModifyTime;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterModifyTime(long chapterModifyTime) {
        this.chapterModifyTime = chapterModifyTime;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * A new instance has enable false, which the field's note calls invalid, so a bean built in
     * code reads as invalid until setEnable(true) is called.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFemale(int female) {
        this.female = female;
    }

    public void setLastChapterId(int lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setWishWord(String wishWord) {
        this.wishWord = wishWord;
    }

    public void setZhBook(int zhBook) {
        this.zhBook = zhBook;
    }

    /** Month-ticket badge of the book, kept in MonthTicketCache. */
    private String coverIconDesc;
    /**
     * jmpDesc, jmpUrl and uniqCharId, like coverIconDesc, stay null unless assigned without going
     * through a method here, and their getters then return null.
     */
    private String jmpDesc;
    private String jmpUrl;
    private String uniqCharId;

    public String getCoverIconDesc() {
        return coverIconDesc;
    }

    public String getJmpDesc() {
        return jmpDesc;
    }

    public String getJmpUrl() {
        return jmpUrl;
    }

    public String getUniqCharId() {
        return uniqCharId;
    }
}
