/*
 * Catalog data for one book: its type, status and timestamps, plus a list of volume groups, each
 * pairing a TomeBean with its list of ChapterBean entries.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class BookCatalogBean {

    // 书籍类型
    private int bookType;
    private int serialStatus;
    // 该书最后一次更新的时间
    private long updateTime;
    /**
     * Along with updateTime, one of only two fields here with both a getter and a setter.
     */
    private long lasttqTime;
    // 免费结束的时间
    private long freeDayEndTimeStamp;
    /**
     * Public and without accessors, so callers read it directly; it is null when the source data
     * omits it.
     */
    public List<TomeChapterBean> tomeChapters;
    /** 分卷和分章的实体类 */
    public static class TomeChapterBean {
        public TomeBean tome;
        public List<ChapterBean> chapters;
    }

    public int getBookType() {
        return bookType;
    }

    public long getFreeDayEndTimeStamp() {
        return freeDayEndTimeStamp;
    }

    public long getLasttqTime() {
        return lasttqTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setLasttqTime(long lasttqTime) {
        this.lasttqTime = lasttqTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
