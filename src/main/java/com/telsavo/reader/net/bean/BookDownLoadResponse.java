/*
 * Serializable result of a download request, holding a download status code, a book status code
 * and a message, each with a plain getter and setter and no checks.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class BookDownLoadResponse implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class, such
     * as added fields.
     */
    private static final long serialVersionUID = -3446033664142818964L;

    /** 下载状态 */
    private int downloadStatus;
    /** 图书状态 */
    private int bookStatus;
    /** 提示信息 */
    private String message;

    public int getBookStatus() {
        return bookStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
