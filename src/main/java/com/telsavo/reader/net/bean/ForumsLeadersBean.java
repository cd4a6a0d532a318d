/*
 * Holds one forum leader as a long user id and a cover URL string.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 论坛版主
 */
public class ForumsLeadersBean implements Serializable {

    /**
     * Changing this id stops earlier Java-serialized instances from loading.
     */
    private static final long serialVersionUID = -8325314894839637114L;

    private long userId;
    private String coverUrl;


    public long getUserId() {
        return userId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

}
