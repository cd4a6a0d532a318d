/*
 * Immutable carrier of one audio program's new totals: its id, how many files it has and their
 * combined size. All three are fixed at construction, and no setters exist.
 */
package com.telsavo.reader.event;

/**
 * Totals of a downloaded audio program after a change.
 */
public class DownloadedSummaryEvent {
    private String fmRadioId;
    private int fileCounts;
    private long fileSize;

    public DownloadedSummaryEvent(String fmRadioId, int fileCounts, long fileSize) {
        this.fmRadioId = fmRadioId;
        this.fileCounts = fileCounts;
        this.fileSize = fileSize;
    }

    public String getFmRadioId() {
        return fmRadioId;
    }

    public int getFileCounts() {
        return fileCounts;
    }

    public long getFileSize() {
        return fileSize;
    }
}
