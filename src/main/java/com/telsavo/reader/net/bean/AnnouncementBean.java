/*
 * Holds one announcement-style item, with getters and setters for its display fields. Three
 * further fields, used for paging, have only getters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 作者公告
 */
public class AnnouncementBean implements Serializable {

    private String title;
    private String content;
    private String coverUrl;
    private long time;
    private int authorFlag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAuthorFlag() {
        return authorFlag;
    }

    public void setAuthorFlag(int authorFlag) {
        this.authorFlag = authorFlag;
    }

    /**
     * Unlike the fields above, these three have no setters, so only something that assigns fields
     * directly can fill them. lastTime is a separate field from time.
     */
    private long id; // 消息id，分页参数
    private int sysMsgType; // 消息类型，分页参数
    private long lastTime; // 分页参数：本条消息的时间

    public long getId() {
        return id;
    }

    public int getSysMsgType() {
        return sysMsgType;
    }

    public long getLastTime() {
        return lastTime;
    }
}
