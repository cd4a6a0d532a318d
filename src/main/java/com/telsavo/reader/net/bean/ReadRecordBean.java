/*
 * Holds one reading record, a chapter id and name plus install and record-time text, set and read
 * through plain accessors with no checks.
 */
package com.telsavo.reader.net.bean;

public class ReadRecordBean {

    /**
     * A long that stays 0 until a caller sets it.
     */
    private long chapterId;
    private String chapterName;
    private String installDesc;
    private String installId;
    /**
     * Kept as text rather than a number, so this class does no date formatting, parsing or
     * ordering.
     */
    private String recordTimeDesc;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getInstallDesc() {
        return installDesc;
    }

    public String getInstallId() {
        return installId;
    }

    public String getRecordTimeDesc() {
        return recordTimeDesc;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setInstallDesc(String installDesc) {
        this.installDesc = installDesc;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setRecordTimeDesc(String recordTimeDesc) {
        this.recordTimeDesc = recordTimeDesc;
    }
}
