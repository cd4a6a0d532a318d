/*
 * Serializable holder for one badge detail: title, content text, image, nickname, an int status
 * and a long value, all with plain accessors.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class BadgeDetailBean implements Serializable{

    private String cont;
    /**
     * This field name produces the doubled accessor names getGetMils and setGetMils.
     */
    private long getMils;
    private String imgUrl;
    private String nickName;
    /**
     * Raw int; this class attaches no meaning to it.
     */
    private int status;
    private String title;

    public String getCont() {
        return cont;
    }

    public long getGetMils() {
        return getMils;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setGetMils(long getMils) {
        this.getMils = getMils;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
