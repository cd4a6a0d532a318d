/*
 * Holds a thread reference with its forum id, title and a boolean red-mark flag, and toString
 * prints all four fields.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class CommentTop implements Serializable {
    private static final long serialVersionUID = 8605931725301015527L;

    private long threadId;
    private long forumId;
    private String threadTitle;
    /**
     * This is a boolean, unlike the int markRed on CommentBean, so Gson expects a JSON boolean for
     * this key and a number such as 1 will not parse into it.
     */
    private boolean markedRed;

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public boolean isMarkedRed() {
        return markedRed;
    }

    public void setMarkedRed(boolean markedRed) {
        this.markedRed = markedRed;
    }

    @Override
    public String toString() {
        return "CommentTop{" +
                "threadId=" + threadId +
                ", forumId=" + forumId +
                ", threadTitle='" + threadTitle + '\'' +
                ", markedRed=" + markedRed +
                '}';
    }
}
