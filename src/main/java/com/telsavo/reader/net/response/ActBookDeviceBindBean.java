/*
 * A serializable wrapper around one list of `BookBean` records. The getter returns the stored list
 * itself, which is null until the setter or a parser fills it.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class ActBookDeviceBindBean implements Serializable{

    private List<BookBean> bookInfos ;

    public List<BookBean> getBookInfos() {
        return bookInfos;
    }

    public void setBookInfos(List<BookBean> bookInfos) {
        this.bookInfos = bookInfos;
    }
}
