/*
 * One page of vote income records: the page number, a hasNext flag and resultList. The list stays
 * null until set, so a missing list is different from an empty one.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月票收入记录：分页列表
 */
public class VoteIncomeRecordResponse implements Serializable {

    private int pageNum;
    private boolean hasNext;
    private List<VoteIncomeRecordBean> resultList;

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

    public List<VoteIncomeRecordBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<VoteIncomeRecordBean> resultList) {
        this.resultList = resultList;
    }
}
