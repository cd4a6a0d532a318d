/*
 * A serializable holder for a bag title, its explanatory text, and the `BookBean` it refers to. It
 * also provides a public `clone` that builds a new instance from the getters.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class ActBookCheckPermissionBean implements Serializable{
    private String bagTitle;
    private String bagExplain;
    private BookBean bookInfo;

    public void setBookInfo(BookBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public String getBagTitle() {
        return bagTitle;
    }

    public void setBagTitle(String bagTitle) {
        this.bagTitle = bagTitle;
    }

    public String getBagExplain() {
        return bagExplain;
    }

    public void setBagExplain(String bagExplain) {
        this.bagExplain = bagExplain;
    }

    public BookBean getBookInfo() {
        return bookInfo;
    }

    /**
     * The copy gets the same two strings and the same `BookBean` reference, so a change to the
     * book through either object shows in both. `super.clone()` is not called, so no `Cloneable`
     * check applies.
     */
    @Override
    public ActBookCheckPermissionBean clone() {
        ActBookCheckPermissionBean bean = new ActBookCheckPermissionBean();
        bean.setBagExplain(this.getBagExplain());
        bean.setBagTitle(this.getBagTitle());
        bean.setBookInfo(this.getBookInfo());
        return bean;
    }
}
