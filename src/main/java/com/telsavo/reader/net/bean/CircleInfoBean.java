/*
 * Carries the detail block for one circle: its brief, whether the current user leads it, the
 * linked book and author, the leader list, the author's forum categories and three supporter or
 * fan rankings. Every field is a plain reference set and returned through accessors. Lists are
 * kept as given and stay null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class CircleInfoBean implements Serializable{

    private static final long serialVersionUID = 8590600733881473712L;
    private String brief;
    /** 是否是圈主：1：是，0：否 */
    private int isLeader;
    /**
     * Two supporter lists sit side by side: donates uses RewardTopBean, while bookExtraInfoDonates
     * reuses BookExtraInfoBean's nested type. Nothing here copies one list into the other.
     */
    private List<RewardTopBean> donates;
    private List<BookExtraInfoBean.BookSupportBean> bookExtraInfoDonates;
    private List<BookExtraInfoBean.BookFansBean> bookExtraInfoScoreFans;

    public List<RewardTopBean> getDonates() {
        return donates;
    }

    public void setDonates(List<RewardTopBean> donates) {
        this.donates = donates;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    private BookBean book;
    private SearchResultApiAuthor author;
    private List<ForumsLeadersBean> forumsLeaders;
    /** 圈子对应的作者的分类列表 */
    private List<CircleBean.AppAuthorForum> appAuthorForums;

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Returns 1 for the circle leader and 0 otherwise, and 0 is also the value when the field was
     * never set.
     */
    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public List<ForumsLeadersBean> getForumsLeaders() {
        return forumsLeaders;
    }

    public void setForumsLeaders(List<ForumsLeadersBean> forumsLeaders) {
        this.forumsLeaders = forumsLeaders;
    }


    public SearchResultApiAuthor getAuthor() {
        return author;
    }

    public void setAuthor(SearchResultApiAuthor author) {
        this.author = author;
    }

    /**
     * Uses CircleBean.AppAuthorForum, so each entry is an inner instance tied to some enclosing
     * CircleBean object.
     */
    public List<CircleBean.AppAuthorForum> getAppAuthorForums() {
        return appAuthorForums;
    }

    public void setAppAuthorForums(List<CircleBean.AppAuthorForum> appAuthorForums) {
        this.appAuthorForums = appAuthorForums;
    }

    public List<BookExtraInfoBean.BookSupportBean> getBookExtraInfoDonates() {
        return bookExtraInfoDonates;
    }

    public void setBookExtraInfoDonates(List<BookExtraInfoBean.BookSupportBean> bookExtraInfoDonates) {
        this.bookExtraInfoDonates = bookExtraInfoDonates;
    }

    public List<BookExtraInfoBean.BookFansBean> getBookExtraInfoScoreFans() {
        return bookExtraInfoScoreFans;
    }

    public void setBookExtraInfoScoreFans(List<BookExtraInfoBean.BookFansBean> bookExtraInfoScoreFans) {
        this.bookExtraInfoScoreFans = bookExtraInfoScoreFans;
    }
}
