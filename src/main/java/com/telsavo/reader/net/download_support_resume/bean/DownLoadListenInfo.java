/*
 * Describes one downloadable audiobook chapter, keyed by a program id and a chapter id, and fills
 * in DownloadInfo's two path hooks from those ids. createFactory first asks the running download
 * service for a task with the same ids, so callers share its live state and handler. Failing that,
 * it builds a new task and infers its state from the files already on disk. The static path
 * helpers let other code compute the same paths without an instance.
 */
package com.telsavo.reader.net.download_support_resume.bean;

import com.telsavo.reader.net.download_support_resume.http.HttpHandler;
import com.telsavo.reader.net.download_support_resume.manage.DownloadListenManager;
import com.telsavo.reader.net.download_support_resume.manage.ResumeDownLoadService;

import java.io.File;

/**
 * <p>
 * 听书一集的下载任务, 文件为 "book_{fmRadioId}/chapter_{chapterID}{后缀}"
 * </p>
 */
public class DownLoadListenInfo extends DownloadInfo {

    /**
     * getDownInfoFromDownManage calls equals on these two fields of each managed task, so managed
     * tasks need non-null ids.
     */
    private final String fmRadioId;
    private final String chapterID;
    private final String chapterName;

    private DownLoadListenInfo(String fmRadioId, String chapterID, String chapterName) {
        this.fmRadioId = fmRadioId;
        this.chapterID = chapterID;
        this.chapterName = chapterName;
    }

    /**
     * <p>
     * 下载管理中已有该集的任务时返回它(带着当前状态), 否则新建
     * </p>
     */
    public static DownLoadListenInfo createFactory(String fmRadioId, String chapterID, String chapterName) {
        // Defaults to looking in the download manager first.
        return createFactory(fmRadioId, chapterID, chapterName, true);
    }

    /**
     * @param fromDownloadManage 是否先在下载管理中查找
     */
    public static DownLoadListenInfo createFactory(String fmRadioId, String chapterID, String chapterName, boolean fromDownloadManage) {
        if (fromDownloadManage) {
            // A managed task is returned as it is, and the chapterName passed in is ignored for
            // it.
            DownLoadListenInfo managed = getDownInfoFromDownManage(fmRadioId, chapterID);
            if (managed != null) {
                return managed;
            }
        }
        DownLoadListenInfo info = new DownLoadListenInfo(fmRadioId, chapterID, chapterName);
        // 新任务的状态由磁盘上的文件决定
        if (new File(info.getNormalFilePath()).exists()) {
            // A finished file takes priority: if both files exist the state is SUCCESS, only a
            // temp file gives STOP, and with neither the state stays DownloadInfo's default
            // UNDOWN.
            info.setState(HttpHandler.State.SUCCESS);
        } else if (new File(info.getTempFilePath()).exists()) {
            info.setState(HttpHandler.State.STOP);
        }
        return info;
    }

    /**
     * <p>
     * 下载管理中该集的任务, 服务未启动或没有时返回null
     * </p>
     */
    public static DownLoadListenInfo getDownInfoFromDownManage(String fmRadioId, String chapterID) {
        // This check comes first so getServiceInstance is reached only while the service runs.
        if (ResumeDownLoadService.isServiceStop()) {
            return null;
        }
        // Linear scan that returns the first match, so if two tasks share both ids only the
        // earlier one is ever found.
        for (DownloadInfo info : ResumeDownLoadService.getServiceInstance().getDownloadManager().getDownloadInfoList()) {
            if (info instanceof DownLoadListenInfo) {
                DownLoadListenInfo listenInfo = (DownLoadListenInfo) info;
                if (listenInfo.fmRadioId.equals(fmRadioId) && listenInfo.chapterID.equals(chapterID)) {
                    return listenInfo;
                }
            }
        }
        return null;
    }

    /** 节目目录, 以"/"结束 */
    public static String getFileRootPath(String fmRadioId) {
        // Example: id 42 gives FILE_SAVE_DIR_PATH + "book_42/". The result is a proper path only
        // if FILE_SAVE_DIR_PATH itself ends with a separator.
        return DownloadListenManager.FILE_SAVE_DIR_PATH + "book_" + fmRadioId + File.separator;
    }

    public static String getNormalFilePath(String fmRadioId, String chapterID, String suffix) {
        // Example: ids 42 and 7 with ".mp3" give .../book_42/chapter_7.mp3.
        return getFileRootPath(fmRadioId) + "chapter_" + chapterID + suffix;
    }

    /** 下载状态文件(未完成的临时文件)路径 */
    public static String getDownloadStateFilePath(String fmRadioId, String chapterID) {
        // Reusing the normal path with ".temp" keeps the temp file beside the final one, e.g.
        // .../book_42/chapter_7.temp.
        return getNormalFilePath(fmRadioId, chapterID, ".temp");
    }

    @Override
    public String getTempFilePath() {
        return getDownloadStateFilePath(fmRadioId, chapterID);
    }

    @Override
    protected String getFilePathWithoutSuffix() {
        // The same root and name as the static getNormalFilePath, minus the suffix, so
        // DownloadInfo can append the instance's normalFileSuffix.
        return getFileRootPath(fmRadioId) + "chapter_" + chapterID;
    }

    public String getFmRadioId() {
        return fmRadioId;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }
}
