package com.telsavo.media_library.mediaManage;

import java.io.File;

/**
 * One playable audio item (a downloaded file or a url). id is "{fmRadioId}_{chapterId}".
 */
public class MediaItem {

    private String id;
    private String title;
    private String anchor;
    private String source;
    private String logo;
    /** downloaded file, played while it exists */
    private String filePath;
    /** network address, played when there is no file */
    private String url;
    private String playSource;
    private String pageIndex;
    private int sort;
    private long fileSize;
    /** milliseconds */
    private int duration;
    /** played position, milliseconds */
    private int progress;
    /** screen-specific data */
    private Object extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The file when it exists, else the url; fixed until refresh(). */
    public String getPlaySource() {
        if (playSource == null) {
            refresh();
        }
        return playSource;
    }

    /** Looks again whether the file exists (e.g. after it was deleted). */
    public void refresh() {
        playSource = filePath != null && new File(filePath).exists() ? filePath : url;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
