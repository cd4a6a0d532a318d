/*
 * Base state for one download task: source URL, expected length, handler, state and an untyped
 * extra object, while subclasses say where the files live. getNormalFilePath joins the subclass's
 * suffix-less path with normalFileSuffix. Because the suffix is read on every call, changing it
 * moves where the final file is looked for.
 */
package com.telsavo.reader.net.download_support_resume.bean;

import com.telsavo.reader.net.download_support_resume.http.HttpHandler;

import java.io.File;

/**
 * <p>
 * 一个下载任务: 数据先写入临时文件(".temp"), 完成后改名为正式文件(normalFileSuffix)
 * </p>
 */
public abstract class DownloadInfo {

    private String downloadUrl;
    private long fileLength;
    /**
     * Starts as ".mp3"; setNormalFileSuffix can replace it but never clear it.
     */
    private String normalFileSuffix = ".mp3";
    private HttpHandler<File> handler;
    /**
     * New tasks start UNDOWN until a subclass or caller sets a state.
     */
    private HttpHandler.State state = HttpHandler.State.UNDOWN;
    private Object expandObject;

    /** 临时文件(未完成)路径 */
    public abstract String getTempFilePath();

    /** 去掉后缀的文件路径, 加上 normalFileSuffix 即为正式文件 */
    protected abstract String getFilePathWithoutSuffix();

    public String getNormalFilePath() {
        return getFilePathWithoutSuffix() + normalFileSuffix;
    }

    /**
     * <p>
     * 删除临时文件和正式文件
     * </p>
     */
    public void removeFile() {
        // File.delete returns false instead of throwing when a file is absent, and the result is
        // ignored, so this does nothing for a task with no files.
        new File(getTempFilePath()).delete();
        new File(getNormalFilePath()).delete();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getNormalFileSuffix() {
        return normalFileSuffix;
    }

    public void setNormalFileSuffix(String normalFileSuffix) {
        // 空后缀沿用默认的".mp3"
        if (normalFileSuffix != null && normalFileSuffix.length() > 0) {
            // Null or empty input keeps whatever suffix is current. Example: after ".m4a" is set,
            // "" leaves ".m4a", not ".mp3".
            this.normalFileSuffix = normalFileSuffix;
        }
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public Object getExpandObject() {
        return expandObject;
    }

    public void setExpandObject(Object expandObject) {
        this.expandObject = expandObject;
    }
}
