/*
 * Pairs a mark string with a list of CommentBean threads. It uses a fixed serialVersionUID so
 * serialized forms stay readable while the field set is unchanged.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ThreadsBean implements Serializable {

    private static final long serialVersionUID = -6936774675056010284L;
    private String mark;
    private List<CommentBean> threads;

    public String getMark() {
        return mark;
    }

    public List<CommentBean> getThreads() {
        return threads;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setThreads(List<CommentBean> threads) {
        this.threads = threads;
    }

    /**
     * The mark is wrapped in single quotes, and the list's own toString is used for the threads.
     * Output length therefore grows with the thread count and with each CommentBean's toString,
     * and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "ThreadsBean{" +
                "mark='" + mark + '\'' +
                ", threads=" + threads +
                '}';
    }
}
