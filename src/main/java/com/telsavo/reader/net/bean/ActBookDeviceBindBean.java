/*
 * Carries a single list of BookBean entries, stored and handed back as the same reference; it
 * stays null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ActBookDeviceBindBean implements Serializable {

    private static final long serialVersionUID = -2134488481842210026L;

    private List<BookBean> bookInfos;

    public List<BookBean> getBookInfos() {
        return bookInfos;
    }

    public void setBookInfos(List<BookBean> bookInfos) {
        this.bookInfos = bookInfos;
    }
}
