/*
 * Describes one pinned thread entry as kept in CircleBean's topThreads list: thread and circle
 * ids, a title and a red-mark flag. The primitives default to 0 and false, so an unset markedRed
 * reads as not marked.
 */
package com.telsavo.reader.net.modle;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CommentTop implements Serializable {
    /** 帖子 ID. */
    private long threadId;
    /** 圈子 ID. */
    private long forumId;
    /** 帖子标题. */
    private String threadTitle;
    /** 是否标红. */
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

    /**
     * The title is quoted so an empty or null title stays visible in log output.
     */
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
