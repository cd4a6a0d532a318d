/*
 * Serializable record of one book: a long id, name, picture URL, an int bookType, an int
 * authorization value and a female flag, each with a plain getter and setter.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class PageHomeBookBean implements Serializable {
    private static final long serialVersionUID = 344279411561858214L;

    /**
     * An int whose values this class does not interpret; it reads 0 when unset.
     */
    private int authorization;
    private long bookId;
    private int bookType;
    /**
     * Its getter is isFemale, following the JavaBeans naming for booleans.
     */
    private boolean female;
    private String name;
    private String picUrl;

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
