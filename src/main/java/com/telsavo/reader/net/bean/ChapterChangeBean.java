/*
 * Describes how a book's chapter catalog changed on the server. It holds the book id, a
 * volume-change flag, the server time in milliseconds, a delete-book flag and a free-period end
 * time. It also holds the newly added chapters and a list of UpdateBean entries for chapters that
 * were inserted, moved, changed, banned or deleted. The int constants give the code for tomeUpd
 * (TOME_CHANGE) and the codes for UpdateBean.modifyType. Both lists stay null until they are set
 * or filled from a response.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterChangeBean {
    /**
     * These codes share one number space: TOME_CHANGE is 1 and the modify types run from 2 to 7. A
     * modifyType of 1 therefore matches none of the MODIFY_TYPE_* names.
     */
    public static int TOME_CHANGE = 1;//卷有变化
    public static int MODIFY_TYPE_INSERT = 2;//插入章节
    public static int MODIFY_TYPE_POSITION = 3;//章节移位
    public static int MODIFY_TYPE_CHANGE = 4;//章节发生变化
    public static int MODIFY_TYPE_FORBIDDEN = 5;//章节禁封
    public static int MODIFY_TYPE_DELETE = 6;//章节删除
    public static int MODIFY_TYPE_LEVEL = 7;
    //书id
    private int bookId;
    private int bookType;
    //1：卷有变化
    private int tomeUpd;
    // 当前时间戳，精确到毫秒
    private long currTimeMis;
    private long lasttqTime;
    //是否删书
    private boolean deleteBook;

    //免费期限时间戳
    private long freeDayEndTimeStamp;

    private List<ChapterBean> newChapterList;
    private List<UpdateBean> specialChapterList;

    public int getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public long getCurrTimeMis() {
        return currTimeMis;
    }

    public long getFreeDayEndTimeStamp() {
        return freeDayEndTimeStamp;
    }

    public long getLasttqTime() {
        return lasttqTime;
    }

    public List<ChapterBean> getNewChapterList() {
        return newChapterList;
    }

    public List<UpdateBean> getSpecialChapterList() {
        return specialChapterList;
    }

    public int getTomeUpd() {
        return tomeUpd;
    }

    public boolean isDeleteBook() {
        return deleteBook;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setCurrTimeMis(long currTimeMis) {
        this.currTimeMis = currTimeMis;
    }

    public void setLasttqTime(long lasttqTime) {
        this.lasttqTime = lasttqTime;
    }

    public void setNewChapterList(List<ChapterBean> newChapterList) {
        this.newChapterList = newChapterList;
    }

    public void setSpecialChapterList(List<UpdateBean> specialChapterList) {
        this.specialChapterList = specialChapterList;
    }

    public void setTomeUpd(int tomeUpd) {
        this.tomeUpd = tomeUpd;
    }

    /**
     * A non-static inner class, so plain Java code can create an instance only through an
     * enclosing ChapterChangeBean instance.
     */
    public class UpdateBean implements Serializable {
        //章节id
        private long chapterId;
        //章节变化时间毫秒数
        private long chapterTime;
        //修改类型，见 MODIFY_TYPE_* 常量
        private int modifyType;
        private String chapterName;

        public long getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        /**
         * Milliseconds, the same unit as currTimeMis on the enclosing bean, so the two values can
         * be compared directly.
         */
        public long getChapterTime() {
            return chapterTime;
        }

        public int getModifyType() {
            return modifyType;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public void setChapterTime(long chapterTime) {
            this.chapterTime = chapterTime;
        }

        public void setModifyType(int modifyType) {
            this.modifyType = modifyType;
        }
    }
}
