/*
 * Serializable topic entry with content text, a forum id, an int participation count and a topic
 * id, read and written through plain accessors.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicsHotBean implements Serializable{

    private String content;
    private long forumsId;
    /**
     * An int counter, unlike the long ids beside it.
     */
    private int participateNum;
    private long tid;

    public String getContent() {
        return content;
    }

    public long getForumsId() {
        return forumsId;
    }

    public int getParticipateNum() {
        return participateNum;
    }

    public long getTid() {
        return tid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForumsId(long forumsId) {
        this.forumsId = forumsId;
    }

    public void setParticipateNum(int participateNum) {
        this.participateNum = participateNum;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }
}
