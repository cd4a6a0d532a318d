/*
 * Holds one comment notification: an action code, forum and thread ids, a title and a URL, with a
 * toString that prints all five fields.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * @description 评论提醒bean
 */
public class CommentNotice implements Serializable{
    private static final long serialVersionUID = 8268177252840032759L;

    /**
     * No code in this class interprets the action codes; an absent key yields 0.
     */
    private int action;
    private long forumId;
    private long threadId;
    private String title;
    private String url;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // title and url are wrapped in single quotes, so a null prints as 'null',
        // indistinguishable from the literal text null.
        return "CommentNotice{" +
                "action=" + action +
                ", forumId=" + forumId +
                ", threadId=" + threadId +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
