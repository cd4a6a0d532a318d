/*
 * Holds the note attached to a gift, as a single string that is null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 礼物留言
 */
public class GiftContent implements Serializable {

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
