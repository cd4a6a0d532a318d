/*
 * Describes changes to a book's chapter list: newly added chapters, plus special entries that each
 * carry a change type. The MODIFY_TYPE_ constants give the codes 2 to 7 that UpdateBean.modifyType
 * is compared against. Outer fields are stored and returned unchanged, and both lists stay null
 * until set.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.ChapterBean;
import java.io.Serializable;
import java.util.List;

/**
 * 章节列表更新信息
 * 
 */
public class ChapterChangeBean {

    /** 插入 */
    public static int MODIFY_TYPE_INSERT = 2;
    /** 位置变动 */
    public static int MODIFY_TYPE_POSITION = 3;
    /** 变动 */
    public static int MODIFY_TYPE_CHANGE = 4;
    /** 封禁 */
    public static int MODIFY_TYPE_FORBIDDEN = 5;
    /** 删除 */
    public static int MODIFY_TYPE_DELETE = 6;
    /** 章节等级变化 */
    public static int MODIFY_TYPE_LEVEL = 7;

    /** 书籍ID */
    private int bookId;
    /** 特殊章节List */
    private List<UpdateBean> specialChapterList;
    /** 当前系统时间 */
    private long currTimeMis;
    /** 新增章节List */
    private List<ChapterBean> newChapterList;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Null until set; each entry describes one changed chapter together with its change code.
     */
    public List<UpdateBean> getSpecialChapterList() {
        return specialChapterList;
    }

    public void setSpecialChapterList(List<UpdateBean> specialChapterList) {
        this.specialChapterList = specialChapterList;
    }

    public long getCurrTimeMis() {
        return currTimeMis;
    }

    public void setCurrTimeMis(long currTimeMis) {
        this.currTimeMis = currTimeMis;
    }

    public List<ChapterBean> getNewChapterList() {
        return newChapterList;
    }

    public void setNewChapterList(List<ChapterBean> newChapterList) {
        this.newChapterList = newChapterList;
    }

    /**
     * As a non-static inner class, each UpdateBean is bound to an enclosing ChapterChangeBean
     * instance and can only be constructed through one, for example outer.new UpdateBean().
     */
    public class UpdateBean implements Serializable {

        /** 章节ID */
        private long chapterId;
        /** 这个章节时间 */
        private long chapterTime;
        /** 章节名称 */
        private String chapterName;
        /** 修改类型，取值见 MODIFY_TYPE_* */
        private int modifyType;

        public long getChapterId() {
            return chapterId;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public long getChapterTime() {
            return chapterTime;
        }

        public void setChapterTime(long chapterTime) {
            this.chapterTime = chapterTime;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        /**
         * An unset modifyType returns 0, and no constant uses 0 or 1, so such a value matches none
         * of the MODIFY_TYPE_ codes and has to be handled as unknown.
         */
        public int getModifyType() {
            return modifyType;
        }

        public void setModifyType(int modifyType) {
            this.modifyType = modifyType;
        }

    }

}
