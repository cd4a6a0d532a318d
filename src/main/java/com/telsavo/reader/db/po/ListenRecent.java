/*
 * The last episode heard of one programme, stored in listen_recent with one row per programme
 * because fmRadioId is the primary key and saveListenRecent writes with createOrUpdate.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 节目最近收听的一集，每个节目一行。
 */
@DatabaseTable(tableName = "listen_recent")
public class ListenRecent {

    /**
     * Primary key; getListenRecent looks a programme up by it.
     */
    @DatabaseField(id = true)
    private String fmRadioId;
    @DatabaseField
    private String chapterId;
    @DatabaseField
    private String chapterName;
    @DatabaseField
    private int pageIndex;
    @DatabaseField
    private String fileUrl;

    public String getFmRadioId() {
        return fmRadioId;
    }

    /**
     * Must be set before saving, since it chooses which programme's row is replaced.
     */
    public void setFmRadioId(String fmRadioId) {
        this.fmRadioId = fmRadioId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
