/*
 * Plain data holder for a downloaded program folder or one episode in it, with a getter and setter
 * for every field and no logic beyond ordering. compareTo sorts entries by their sort value and
 * then by chapterID read as a number, so a sorted list follows episode order even though ids are
 * stored as text.
 */
package com.telsavo.reader.net.download_support_resume.bean;

/**
 * <p>
 * 已下载的节目目录或其中的一集(文件数、大小、是否听过)
 * </p>
 */
public class DownloadListenDirInfo implements Comparable<DownloadListenDirInfo> {

    private String fmRadioId;
    private String fmRadioName;
    private String fmRadioLogo;
    private String fmRadioDescribe;
    private String anchor;
    /**
     * Stored as text; compareTo reads it as a long through parseId.
     */
    private String chapterID;
    private String chapterName;
    private String fromSource;
    private String fileTime;
    private String fileUrl;
    private String filePath;
    /** "0" 未听过, "1" 已听过 */
    private String isListened;
    /**
     * A long, so values past Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private int fileCounts;
    private int pageIndex;
    /**
     * First key of compareTo; the smaller value sorts first.
     */
    private int sort;

    /**
     * 按集的顺序(sort), 相同时按集id
     */
    @Override
    public int compareTo(DownloadListenDirInfo other) {
        // Compares sort directly instead of subtracting, so extremes such as Integer.MIN_VALUE
        // against Integer.MAX_VALUE cannot overflow into the wrong sign; sort 2 against 5 gives
        // -1.
        if (sort != other.sort) {
            return sort < other.sort ? -1 : 1;
        }
        // Equal sort values fall back to numeric ids: "9" against "12" gives a negative result,
        // where a string comparison would put "12" first.
        return Long.compare(parseId(chapterID), parseId(other.chapterID));
    }

    /**
     * Turns an id into a long for ordering; null, empty, non-numeric or out-of-range text all give
     * 0, so such entries tie with each other and with id "0".
     */
    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getFmRadioId() {
        return fmRadioId;
    }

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

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIsListened() {
        return isListened;
    }

    public void setIsListened(String isListened) {
        this.isListened = isListened;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileCounts() {
        return fileCounts;
    }

    public void setFileCounts(int fileCounts) {
        this.fileCounts = fileCounts;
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
