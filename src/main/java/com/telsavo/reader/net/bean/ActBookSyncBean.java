/*
 * Carries two lists of ActBookInfo records, one for device-local entries and one for server-side
 * entries, as the field comments label them.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class ActBookSyncBean {

    /**本地签约书籍*/
    private List<ActBookInfo> deviceBookList;

    /**服务器签约书籍*/
    private List<ActBookInfo> userBookList;

    public List<ActBookInfo> getDeviceBookList() {
        return deviceBookList;
    }

    public List<ActBookInfo> getUserBookList() {
        return userBookList;
    }

    public void setDeviceBookList(List<ActBookInfo> deviceBookList) {
        this.deviceBookList = deviceBookList;
    }

    public void setUserBookList(List<ActBookInfo> userBookList) {
        this.userBookList = userBookList;
    }

    /**
     * Non-static inner class, so each record is tied to an enclosing ActBookSyncBean; it holds a
     * book id, an exceed time and a bag type.
     */
    public class ActBookInfo {
     public long bookId;

     public long exceedTime;

     public int bagType;

    }
}
