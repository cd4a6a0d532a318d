/*
 * Wraps a single int status for a book; an unset status reads as 0.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 书籍状态
 */
public class BookStatusResponse implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
