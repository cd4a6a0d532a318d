/*
 * One download record in listen_download, per episode (chapterID) of a programme (fmRadioId), with
 * plain getters and setters. DatabaseHelper queries it by the column names fmRadioId, chapterID
 * and pageIndex, so those field names must stay as they are.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 听书下载记录，一个节目(fmRadioId)的一集(chapterID)一行。
 */
@DatabaseTable(tableName = "listen_download")
public class ListenDownloadInfo {

    /**
     * Assigned by the database on create; two records can share a programme and episode unless the
     * replace in addListenDownloadInfo runs first.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Kept as a String, unlike CollectedProgram's long id, so lookups here pass the id as text.
     */
    @DatabaseField
    private String fmRadioId;
    @DatabaseField
    private String fmRadioName;
    @DatabaseField
    private String fmRadioLogo;
    @DatabaseField
    private String fmRadioDescribe;
    @DatabaseField
    private String anchor;
    /**
     * Its exact name, capital ID included, is used as a column in DatabaseHelper's where clauses.
     */
    @DatabaseField
    private String chapterID;
    @DatabaseField
    private String chapterName;
    /** "0" 未听过, "1" 已听过 */
    @DatabaseField
    private String isListened;
    /** 时长(秒) */
    @DatabaseField
    private String fileTime;
    @DatabaseField
    private String fileUrl;
    @DatabaseField
    private String fileFrom;
    @DatabaseField
    private String fileSuffix;
    @DatabaseField
    private long fileSize;
    /**
     * getListenDownloadInfos(fmRadioId, pageIndex) filters on this together with fmRadioId.
     */
    @DatabaseField
    private int pageIndex;
    /**
     * DatabaseHelper's queries do not order by this field.
     */
    @DatabaseField
    private int sort;

    public String getFmRadioId() {
        return fmRadioId;
    }

    /**
     * The value here, with chapterID, decides which stored record addListenDownloadInfo replaces.
     */
    public void setFmRadioId(String fmRadioId) {
        this.fmRadioId = fmRadioId;
    }

    public String getFmRadioName() {
        return fmRadioName;
    }

    public void setFmRadioName(String fmRadioName) {
        this.fmRadioName = fmRadioName;
    }

    public String getFmRadioLogo() {
        return fmRadioLogo;
    }

    public void setFmRadioLogo(String fmRadioLogo) {
        this.fmRadioLogo = fmRadioLogo;
    }

    public String getFmRadioDescribe() {
        return fmRadioDescribe;
    }

    public void setFmRadioDescribe(String fmRadioDescribe) {
        this.fmRadioDescribe = fmRadioDescribe;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getChapterID() {
        return chapterID;
    }

    /**
     * Together with fmRadioId this selects the record deleted before a new one is saved.
     */
    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getIsListened() {
        return isListened;
    }

    public void setIsListened(String isListened) {
        this.isListened = isListened;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
