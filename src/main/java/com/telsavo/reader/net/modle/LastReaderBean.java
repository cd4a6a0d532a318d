/*
 * Holds a recommendation payload: recommended books, a list of CommentBean threads, an
 * authorization value and the reader's gender flag, each stored and returned as given. The books
 * are RecBook objects declared inside this class.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.CommentBean;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class LastReaderBean implements Serializable {

    /** 推荐书列表 */
    private List<RecBook> recBookList;
    private List<CommentBean> threadList;
    private int authorization;
    /** 用户: 性别判断 true:女 false：男 */
    private boolean female;


    public List<RecBook> getRecBookList() {
        return recBookList;
    }

    public void setRecBookList(List<RecBook> recBookList) {
        this.recBookList = recBookList;
    }

    public List<CommentBean> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<CommentBean> threadList) {
        this.threadList = threadList;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    /**
     * false is both the default and the male value, so a flag never set reads as male.
     */
    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    /**
     * RecBook is an inner class, not static, so each instance keeps a hidden reference to a
     * LastReaderBean, must be created through one, and serializing a RecBook also writes that
     * enclosing bean.
     */
    public class RecBook implements Serializable{

        private long bookId;
        private String coverUrl;
        private String itemName;

        public long getBookId() {
            return bookId;
        }

        public void setBookId(long bookId) {
            this.bookId = bookId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }
}
