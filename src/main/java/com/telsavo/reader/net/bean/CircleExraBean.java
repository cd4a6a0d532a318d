/*
 * Wraps one page of circle-name matches: forumList holds the CircleBean entries and pageCount the
 * page total, each read and written through plain accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子名称匹配
 */
public class CircleExraBean implements Serializable{

    private static final long serialVersionUID = 3210475434111705181L;
    private List<CircleBean> forumList;
    private int pageCount;

    public List<CircleBean> getForumList() {
        return forumList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setForumList(List<CircleBean> forumList) {
        this.forumList = forumList;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        // Relies on the list's toString, so each CircleBean prints through its own toString, and a
        // null list prints as null.
        return "CircleExraBean{" +
                "forumList=" + forumList +
                ", pageCount=" + pageCount +
                '}';
    }
}
