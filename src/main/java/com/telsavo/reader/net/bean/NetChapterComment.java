/*
 * Carries one page of CommentBean entries with its long page number and a hasNext flag for whether
 * another page follows.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class NetChapterComment {
    private List<CommentBean> dataList;
    /**
     * A long here, while NetUserBookBean keeps its page number as an int.
     */
    private long pageNum;
    private boolean hasNext;

    public List<CommentBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommentBean> dataList) {
        this.dataList = dataList;
    }

    public long getPageNum() {
        return pageNum;
    }

    public void setPageNum(long pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
