/*
 * Holds one note tied to a chapter. Its public fields are also reachable through getters and
 * setters, and setParam fills several of them in one chainable call. Nothing checks that
 * chapterId, refChapterName and refChapterContent describe the same chapter.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

/**
 * 章节点评部分
 */
public class CatalogNoteBean {
    /**
     * Starts at 1, so a note built without setParam or setType reports type 1 rather than 0.
     */
    public int type = 1;
    public int id;
    public int sequence;
    public String content;
    public String refChapterName;//段落原文提示
    public String refChapterContent;//引用原文内容
    public int chapterId;//所属章节
    public List<String> imageUrlList;

    public int getChapterId() {
        return chapterId;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getRefChapterContent() {
        return refChapterContent;
    }

    public String getRefChapterName() {
        return refChapterName;
    }

    public int getSequence() {
        return sequence;
    }

    public int getType() {
        return type;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    /**
     * 一次设置多个字段，返回自身
     */
    public CatalogNoteBean setParam(int sequence,int type,String refChapterName, int chapterId,
        List<String> imageUrlList){
        // Overwrites sequence, type, refChapterName, chapterId and imageUrlList but leaves id,
        // content and refChapterContent as they were. Returning this lets the call follow
        // construction directly, e.g. new CatalogNoteBean().setParam(2, 1, name, 15, urls).
        this.sequence = sequence;
        this.type = type;
        this.refChapterName = refChapterName;
        this.chapterId = chapterId;
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // are seen here.
        this.imageUrlList = imageUrlList;
        return this;
    }

    public void setRefChapterContent(String refChapterContent) {
        this.refChapterContent = refChapterContent;
    }

    public void setRefChapterName(String refChapterName) {
        this.refChapterName = refChapterName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setType(int type) {
        this.type = type;
    }
}
