/*
 * Holds one entry as eleven plain fields: a link, an amount, a book's id, name and cover, a user's
 * id and nickname, a time, and title texts. Every method only reads or writes one field; no value
 * is checked or defaulted, so strings start null and numbers start at zero until set.
 */
package com.telsavo.reader.net.bean;

public class FlyDataBean {

    private String linkUrl;
    /**
     * amount is an int while the ids and time are longs, so values above the int range cannot be
     * stored here.
     */
    private int amount;
    private long bookId;
    private String bookName;
    private String coverImg;
    private String nickName;
    private String subTitle;
    /**
     * time is a raw long; nothing here converts it or states its unit.
     */
    private long time;
    private String title;
    private String titleExtra;
    private long userId;

    public int getAmount() {
        return amount;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleExtra() {
        return titleExtra;
    }

    public long getUserId() {
        return userId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleExtra(String titleExtra) {
        this.titleExtra = titleExtra;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
