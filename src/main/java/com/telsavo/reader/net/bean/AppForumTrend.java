/*
 * Carries one forum broadcast entry: its text, its own id, the id of the forum it belongs to, and
 * a participant count, all through single-line getters and setters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 论坛广播
 */
public class AppForumTrend implements Serializable {
    private static final long serialVersionUID = 5735171828400152042L;

    private String content;

    private long forumsId;

    private long id;

    /**
     * Stored as given: the setter does no range check, so a zero or negative count passes through
     * unchanged.
     */
    private long participateNum;


    public String getContent() { return content; }

    public long getForumsId() { return forumsId; }

    public long getId() { return id; }

    public long getParticipateNum() { return participateNum; }

    public void setContent(final String content) { this.content = content; }

    public void setForumsId(final long forumsId) { this.forumsId = forumsId; }

    public void setId(final long id) { this.id = id; }

    public void setParticipateNum(final long participateNum) { this.participateNum =
            participateNum; }

}
