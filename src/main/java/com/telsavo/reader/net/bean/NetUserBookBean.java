/*
 * Carries one page of SearchResultBookBean results with an int page number and a hasNext flag; the
 * list is null until setDataList is called.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class NetUserBookBean {
    /**
     * False by default, so an unset value reads as no further page.
     */
    private boolean hasNext;
    private int pageNum;
    private List<SearchResultBookBean> dataList;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<SearchResultBookBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<SearchResultBookBean> dataList) {
        this.dataList = dataList;
    }
}
