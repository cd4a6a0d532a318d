/*
 * Holds two lists of `ActBookInfo` entries, one for the device and one for the user. Each entry
 * records a bag type, a book id and an exceed time.
 */
package com.telsavo.reader.net.response;

import java.util.List;

public class ActBookSyncBean {
    private List<ActBookInfo> deviceBookList;
    private List<ActBookInfo> userBookList;

    public List<ActBookInfo> getDeviceBookList() {
        return deviceBookList;
    }

    public void setDeviceBookList(List<ActBookInfo> deviceBookList) {
        this.deviceBookList = deviceBookList;
    }

    public List<ActBookInfo> getUserBookList() {
        return userBookList;
    }

    public void setUserBookList(List<ActBookInfo> userBookList) {
        this.userBookList = userBookList;
    }

    /**
     * This is a non-static inner class, so building one directly needs an enclosing
     * `ActBookSyncBean` instance.
     */
    public class ActBookInfo {
        public int bagType; //0:订阅型 1:阅读型
        public long bookId;
        public long exceedTime;
    }
}
