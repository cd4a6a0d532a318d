/*
 * Holds one linked thread entry, a title with forum and thread ids, as listed in
 * CommentBean.includeThreadDetailList.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class CommentLinkBean implements Serializable {

    private static final long serialVersionUID = 5524762108122892588L;

    /**
     * title : 标题
     * forumId : id
     * threadId : 书评id
     */

    private String title;
    /**
     * Both ids are 0 when the JSON omits them, and the title is then null.
     */
    private long forumId;
    private long threadId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

}
