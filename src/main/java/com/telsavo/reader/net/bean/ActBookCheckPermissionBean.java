/*
 * Holds one permission-check result for a book: the BookBean, an exceeded-day count, and a gift
 * bag's title and explanation, all set through plain setters. clone builds a fresh instance and
 * copies the four values across through the getters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ActBookCheckPermissionBean implements Serializable {

    private static final long serialVersionUID = 6342376868156428050L;

    /**咨询书籍*/
    private BookBean bookInfo;

    /**超出天数*/
    private int exceedDay;

    /**礼包名称*/
    private String bagTitle;

    /**礼包说明*/
    private String bagExplain;

    public String getBagExplain() {
        return bagExplain;
    }

    public String getBagTitle() {
        return bagTitle;
    }

    public BookBean getBookInfo() {
        return bookInfo;
    }

    public int getExceedDay() {
        return exceedDay;
    }

    public void setBagExplain(String bagExplain) {
        this.bagExplain = bagExplain;
    }

    public void setBagTitle(String bagTitle) {
        this.bagTitle = bagTitle;
    }

    public void setBookInfo(BookBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setExceedDay(int exceedDay) {
        this.exceedDay = exceedDay;
    }

    /**
     * The copy is shallow. The new object shares the same BookBean reference, so a change made to
     * that book through either copy shows in both. The strings are immutable and the int is copied
     * by value.
     */
    @Override
    public ActBookCheckPermissionBean clone() {
        ActBookCheckPermissionBean result = new ActBookCheckPermissionBean();
        result.setBagExplain(getBagExplain());
        result.setBagTitle(getBagTitle());
        result.setBookInfo(getBookInfo());
        result.setExceedDay(getExceedDay());
        return result;
    }
}
