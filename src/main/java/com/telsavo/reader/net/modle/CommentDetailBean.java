/*
 * Groups the three parts of a thread detail: the circle as a CircleBean, the thread as the
 * CommentBean from the bean package, and one reply as a ReplyBean. Each part is null until set and
 * is returned by reference.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.CommentBean;
import java.io.Serializable;

/** 圈子帖子详情 */
@SuppressWarnings("serial")
public class CommentDetailBean implements Serializable {
    private CircleBean forum;
    private CommentBean thread;
    private ReplyBean post;

    public CircleBean getForum() {
        return forum;
    }

    public void setForum(CircleBean forum) {
        this.forum = forum;
    }

    public CommentBean getThread() {
        return thread;
    }

    public void setThread(CommentBean thread) {
        this.thread = thread;
    }

    public ReplyBean getPost() {
        return post;
    }

    public void setPost(ReplyBean post) {
        this.post = post;
    }

}
