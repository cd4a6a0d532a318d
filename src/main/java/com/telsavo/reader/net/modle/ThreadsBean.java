/*
 * Pairs a cursor string with one page of CommentBean threads. Both are null until set, and the
 * list is returned by reference, so edits made through the getter change this bean.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.CommentBean;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ThreadsBean implements Serializable {

    /** 游标 */
    private String mark;
    private List<CommentBean> threads;


    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public List<CommentBean> getThreads() {
        return threads;
    }

    public void setThreads(List<CommentBean> threads) {
        this.threads = threads;
    }
}
