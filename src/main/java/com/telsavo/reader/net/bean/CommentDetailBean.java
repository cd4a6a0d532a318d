/*
 * Groups the parts of one thread view: the forum, the opening thread as a CommentBean, a single
 * reply, and a list of hot replies. Each part is null when the JSON omits it, and the accessors
 * only read and write fields.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 贴子数据Bean
 */
public class CommentDetailBean implements Serializable {
    private static final long serialVersionUID = -179808769017772159L;

    private CircleBean forum; //圈子信息
    private ReplyBean post;//回复
    private CommentBean thread;//初始评论
    private List<ReplyBean> hotPosts;//热帖
    private String showNum;
    /**
     * CommentBean has its own zmFlag; the two are separate values read from different levels of
     * the JSON.
     */
    private int zmFlag;//纵横标记

    public int getZmFlag() {
        return zmFlag;
    }

    public void setZmFlag(int zmFlag) {
        this.zmFlag = zmFlag;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setPost(ReplyBean post) {
        this.post = post;
    }

    public CircleBean getForum() {
        return forum;
    }

    public void setForum(CircleBean forum) {
        this.forum = forum;
    }

    public ReplyBean getPost() {
        return post;
    }

    public CommentBean getThread() {
        return thread;
    }

    public void setThread(CommentBean thread) {
        this.thread = thread;
    }

    public List<ReplyBean> getHotPosts() {
        return hotPosts;
    }

    public void setHotPosts(List<ReplyBean> hotPosts) {
        this.hotPosts = hotPosts;
    }

}
