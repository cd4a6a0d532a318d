/*
 * A page of expired-vote records shaped like the other vote pages: pageNum, hasNext and a
 * resultList that stays null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 过期票记录：分页列表
 */
public class VoteOverdueResponse implements Serializable {

    private int pageNum;
    private boolean hasNext;
    private List<VoteOverdueBean> resultList;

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

    public List<VoteOverdueBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<VoteOverdueBean> resultList) {
        this.resultList = resultList;
    }
}
