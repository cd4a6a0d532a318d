/*
 * A page of vote records: pageNum, a hasNext flag that defaults to false, and a resultList of
 * VoteRecordBean that may be null.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 投票记录：分页列表
 */
public class VoteRecordResponse implements Serializable {

    private int pageNum;
    private boolean hasNext;
    private List<VoteRecordBean> resultList;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<VoteRecordBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<VoteRecordBean> resultList) {
        this.resultList = resultList;
    }
}
