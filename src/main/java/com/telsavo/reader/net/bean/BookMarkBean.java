/*
 * Serializable record of one bookmark: its id, book name, chapter id and name, creation timestamp,
 * owning user, saved text and an integer mark index. It is a plain holder with getters and setters
 * and no logic; nothing checks that the chapter fields agree with each other.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class BookMarkBean implements Serializable {
    /**
     * Changing this identifier makes bookmarks serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1085899215604084853L;

    /**
     * ID
     */
    private long id;
    /**
     * 书名
     */
    private String name;
    /**
     * 章节ID
     */
    private long chapterId;
    /**
     * 章节名称
     */
    private String chapterName;
    /**
     * 添加时间(时间戳)
     */
    private long createdTime;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * 书签详情
     */
    private String markContent;
    /**
     * 书签标识
     */
    private int markIndex;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Returns the raw long passed to setCreatedTime; no unit conversion or formatting happens
     * here.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public long getId() {
        return id;
    }

    public String getMarkContent() {
        return markContent;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
