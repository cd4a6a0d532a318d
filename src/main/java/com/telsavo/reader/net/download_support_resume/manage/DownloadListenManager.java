/*
 * Keeps track of chapter audio downloads stored on disk under FILE_SAVE_DIR_PATH, one folder per
 * fmRadioId named "book_" + id. In each folder the chapter id sits between the first "_" and the
 * first "." of a file name, so "chapter_7.mp3" belongs to chapter "7". Results are put together
 * from three sources: the folder listing, DatabaseHelper records keyed by fmRadioId and chapter
 * id, and the DownloadManager held by a running ResumeDownLoadService. Removal goes in this order:
 * cancel the HttpHandler, delete the file, delete the record, then drop the entry from
 * DownloadManager. Queries return DownLoadListenInfo items for ".temp" files and
 * DownloadListenDirInfo items for finished files ending in ".mp3" or in the record's stored
 * suffix.
 */
package com.telsavo.reader.net.download_support_resume.manage;

import android.content.Context;
import android.text.TextUtils;

import com.telsavo.reader.db.DatabaseHelper;
import com.telsavo.reader.db.po.ListenDownloadInfo;
import com.telsavo.reader.net.download_support_resume.bean.DownLoadListenInfo;
import com.telsavo.reader.net.download_support_resume.bean.DownloadInfo;
import com.telsavo.reader.net.download_support_resume.bean.DownloadListenDirInfo;
import com.telsavo.reader.net.download_support_resume.http.HttpHandler;
import com.telsavo.reader.utils.StorageUtils;
import com.telsavo.reader.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadListenManager {

    /**
     * <p>
     * 下载文件根目录,必须以"/"结束
     * </p>
     */
    public static String FILE_SAVE_DIR_PATH = StorageUtils.rootDir + File.separator + "listen_download" + File.separator;

    /**
     * <p>
     * 移除下载(根据需求和情况，选择移除)
     * </p>
     */
    public static void removeDownload(Context context, DownLoadListenInfo downloadListenInfo) {
        // A null handler, or one already cancelled, only skips the cancel step. The file, the
        // record and the manager entry are still removed.
        HttpHandler<File> handler = downloadListenInfo.getHandler();
        // 取消正在进行中的请求
        if (handler != null && !handler.isCancelled()) {
            // The request is cancelled before removeFile runs, so it is stopped before its file is
            // deleted.
            handler.cancel();
        }
        // 移除文件
        downloadListenInfo.removeFile();
        // 移除数据库信息
        DatabaseHelper.getInstance(context).deleteListenDownloadInfo(downloadListenInfo.getFmRadioId(), downloadListenInfo.getChapterID());
        // 移除下载缓存管理
        DownloadManager.removeDownInfoFromDownloadManage(downloadListenInfo);
    }

    /**
     * <p>
     * 移除下载文件及数据库信息
     * </p>
     */
    public static void removeFile(Context context, String fmRadioId, String chapterId) {
        // A new DownLoadListenInfo is built from the two ids, with null as the third argument. It
        // is used only to reach removeFile and as the argument to
        // removeDownInfoFromDownloadManage. Unlike removeDownload, no HttpHandler is cancelled
        // here.
        DownloadInfo downloadInfo = DownLoadListenInfo.createFactory(fmRadioId, chapterId, null);
        downloadInfo.removeFile();
        DatabaseHelper.getInstance(context).deleteListenDownloadInfo(fmRadioId, chapterId);
        DownloadManager.removeDownInfoFromDownloadManage(downloadInfo);
    }

    /**
     * <p>
     * 移除图书目录文件夹
     * </p>
     */
    public static void removeFileOfCompleted(Context callerContext, String fmRadioId) {
        // For fmRadioId "42" the path is FILE_SAVE_DIR_PATH + "book_42/". It needs the trailing
        // separator because file names are appended to it directly.
        final String rootPath = FILE_SAVE_DIR_PATH + "book_" + fmRadioId + File.separator;
        final String[] names;
        final File rootFile = new File(rootPath);
        // list() returns null when the folder is missing or cannot be read. In that case nothing
        // is scheduled.
        names = rootFile.list();
        // The Runnable keeps the application context, not the caller's context, because it runs
        // after this method returns.
        final Context context = callerContext.getApplicationContext();
        if (names != null) {
            // Deletion runs on ThreadUtils.execute, so the method returns before any file is gone.
            // The names array is a snapshot taken before the task starts.
            ThreadUtils.execute(new Runnable() {

                @Override
                public void run() {
                    for (String name : names) {
                        // Only finished chapters (".mp3" or the chapter's stored suffix) are deleted
                        // here. ".temp" and other files stay, and the folder is then kept as well.
                        if (!name.endsWith(".mp3") && !hasStoredSuffix(context, fmRadioId, name)) {
                            continue;
                        }
                        new File(rootPath + name).delete();
                        // For "chapter_7.mp3", split("_")[1] gives "7.mp3", and cutting at the
                        // first "." gives chapter id "7". That id is used to delete the record.
                        String chapterId = name.split("_")[1];
                        chapterId = chapterId.substring(0, chapterId.indexOf("."));
                        DatabaseHelper.getInstance(context).deleteListenDownloadInfo(fmRadioId, chapterId);
                    }
                    // The folder is listed again after the loop and removed only if nothing is
                    // left in it. Leftover ".temp" files keep the folder.
                    String[] leftNames = rootFile.list();
                    if (leftNames != null && leftNames.length == 0) {
                        rootFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the chapter has a record with a non-empty file suffix and the name
     * ends with that suffix. For example, "chapter_7.m4a" matches when record "7" stores ".m4a".
     * Names without "_", names with no "." after the id, and ".temp" or ".target" names are
     * rejected before any DatabaseHelper lookup.
     */
    private static boolean hasStoredSuffix(Context context, String fmRadioId, String name) {
        if (!name.contains("_") || name.endsWith(".temp") || name.endsWith(".target")) {
            return false;
        }
        String chapterId = name.split("_")[1];
        if (chapterId.indexOf(".") < 0) {
            return false;
        }
        chapterId = chapterId.substring(0, chapterId.indexOf("."));
        ListenDownloadInfo info = DatabaseHelper.getInstance(context).getListenDownloadInfo(fmRadioId, chapterId);
        return info != null && !TextUtils.isEmpty(info.getFileSuffix()) && name.endsWith(info.getFileSuffix());
    }

    /**
     * <p>
     * 移除全部下载
     * </p>
     */
    public static void removeAllDownload(Context mContext, List<DownLoadListenInfo> downloadInfoList) {
        // The parameters are copied into final locals so the anonymous Runnable can capture them.
        final Context context = mContext;
        final List<DownLoadListenInfo> downloadInfoi = downloadInfoList;
        // The list is read on the worker thread after this method returns, so the caller should
        // not change it while removal is running.
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Each item goes through the same cancel, file, DatabaseHelper and manager steps as
                // removeDownload.
                for (DownLoadListenInfo downloadInfo : downloadInfoi) {
                    HttpHandler<File> handler = downloadInfo.getHandler();
                    // 取消正在进行中的请求
                    if (handler != null && !handler.isCancelled()) {
                        handler.cancel();
                    }
                    // 移除文件
                    downloadInfo.removeFile();
                    // 移除数据库信息
                    DatabaseHelper.getInstance(context).deleteListenDownloadInfo(downloadInfo.getFmRadioId(), downloadInfo.getChapterID());
                    // 移除下载缓存管理
                    DownloadManager.removeDownInfoFromDownloadManage(downloadInfo);
                }
            }
        });
    }


    /**
     * <p>
     * 获得未完成的下载任务
     * </p>
     */
    public static List<DownLoadListenInfo> getUncompleteDownload(Context context) {
        // Items from the running DownloadManager are added first. Then ".temp" files on disk that
        // the manager does not already know are added after them.
        List<DownLoadListenInfo> list = new ArrayList<DownLoadListenInfo>();
        // isServiceStop is checked first because getServiceInstance throws a NullPointerException
        // when the service is not running. With no service, only the disk scan below contributes.
        if (!ResumeDownLoadService.isServiceStop()) {
            DownloadManager downloadManager = ResumeDownLoadService.getServiceInstance().getDownloadManager();
            if (downloadManager.getDownloadInfoList() != null && downloadManager.getDownloadInfoList().size() > 0) {
                for (DownloadInfo downloadInfo : downloadManager.getDownloadInfoList()) {
                    // Only DownLoadListenInfo entries are returned. Other DownloadInfo kinds held
                    // by the manager are skipped.
                    if (downloadInfo instanceof DownLoadListenInfo) {
                        list.add((DownLoadListenInfo) downloadInfo);
                    }
                }
            }
        }
        File dir = new File(FILE_SAVE_DIR_PATH);
        if (dir.exists() && dir.isDirectory()) {
            File rootPaths[] = dir.listFiles();
            if (rootPaths != null) {
                for (File rootFile : rootPaths) {
                    String name = rootFile.getName();
                    String fmRadioId = null;
                    if (name.contains("_")) {
                        // The folder "book_42" gives fmRadioId "42". Entries without "_" in their
                        // name are not chapter folders and are skipped.
                        fmRadioId = name.split("_")[1];
                    } else {
                        continue;
                    }
                    String[] fileNames = rootFile.list();
                    for (String fileName : fileNames) {
                        // A ".temp" file marks an unfinished chapter. "chapter_7.temp" gives
                        // chapter id "7".
                        if (fileName.contains("_") && fileName.endsWith(".temp")) {
                            String chapterID = fileName.split("_")[1];
                            chapterID = chapterID.substring(0, chapterID.indexOf("."));
                            // Chapters for which getDownInfoFromDownManage returns an entry are
                            // skipped here. This keeps a chapter already taken from the manager
                            // above from being added twice.
                            if (DownLoadListenInfo.getDownInfoFromDownManage(fmRadioId, chapterID) == null) {
                                ListenDownloadInfo listenDownloadInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getListenDownloadInfo(fmRadioId, chapterID);
                                // A ".temp" file with no matching DatabaseHelper record is left out of the
                                // result. The file itself is left on disk.
                                if (listenDownloadInfo != null) {
                                    // The item is created with false as the last argument and
                                    // filled from the record: URL, suffix, fallback length, and
                                    // the record itself as the expand object.
                                    DownLoadListenInfo downloadInfo = DownLoadListenInfo.createFactory(fmRadioId, chapterID, listenDownloadInfo != null ? listenDownloadInfo.getChapterName() : "xxxxxxxxxx",
                                            false);
                                    downloadInfo.setDownloadUrl(listenDownloadInfo.getFileUrl());
                                    downloadInfo.setNormalFileSuffix(listenDownloadInfo.getFileSuffix());
                                    // 如果长度还没有，则使用数据库
                                    if (downloadInfo.getFileLength() <= 0) {
                                        downloadInfo.setFileLength(listenDownloadInfo.getFileSize());
                                    }
                                    downloadInfo.setExpandObject(listenDownloadInfo);
                                    list.add(downloadInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * <p>
     * 获取已完成的下载文件根目录
     * </p>
     */
    public static List<DownloadListenDirInfo> getCompleteDownloadNames(Context context) {
        // Returns one item per folder that holds at least one ".mp3" file and has a per-radio
        // record. Items carry only radio metadata, with no counts or sizes.
        List<DownloadListenDirInfo> list = new ArrayList<DownloadListenDirInfo>();
        File dir = new File(FILE_SAVE_DIR_PATH);
        if (dir.exists() && dir.isDirectory()) {
            File rootPaths[] = dir.listFiles();
            if (rootPaths != null) {
                for (File rootFile : rootPaths) {
                    // Only ".mp3" is checked here, not stored suffixes. A folder whose finished
                    // files all use another suffix is not listed.
                    if (!isHadCompleteFile(rootFile, ".mp3")) {
                        continue;
                    }
                    String name = rootFile.getName();
                    String fmRadioId = null;
                    if (name.contains("_")) {
                        fmRadioId = name.split("_")[1];
                    } else {
                        continue;
                    }
                    DownloadListenDirInfo downloadDirInfo = new DownloadListenDirInfo();
                    // The one-argument getListenDownloadInfo looks up a record by fmRadioId alone.
                    // It supplies the anchor, description, name and logo.
                    ListenDownloadInfo listenDownloadInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getListenDownloadInfo(fmRadioId);
                    // Folders without a DatabaseHelper record for the fmRadioId are not listed.
                    if (listenDownloadInfo != null) {
                        downloadDirInfo.setAnchor(listenDownloadInfo.getAnchor());
                        downloadDirInfo.setFmRadioDescribe(listenDownloadInfo.getFmRadioDescribe());
                        downloadDirInfo.setFmRadioId(fmRadioId);
                        downloadDirInfo.setFmRadioName(listenDownloadInfo.getFmRadioName());
                        downloadDirInfo.setFmRadioLogo(listenDownloadInfo.getFmRadioLogo());
                        list.add(downloadDirInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * <p>
     * 判断是否有完整的文件,有一个文件下载完成就算是有完整的目录文件
     * </p>
     */
    private static boolean isHadCompleteFile(File rootFile, String suffix) {
        // Returns false for a null, missing or non-directory File, or when the folder cannot be
        // listed. Otherwise it returns true at the first child name ending with suffix; for
        // example, "chapter_7.mp3" matches ".mp3".
        if (rootFile == null || !rootFile.exists() || !rootFile.isDirectory()) {
            return false;
        }

        boolean isHadFile = false;
        String[] childFileNames = rootFile.list();
        if (childFileNames == null) {
            return false;
        }
        for (String fileName : childFileNames) {
            if (fileName.endsWith(suffix)) {
                isHadFile = true;
            }
            if (isHadFile) {
                break;
            }
        }

        return isHadFile;
    }

    /**
     * <p>
     * 获取已完成的下载主目录(列表)文件详细信息,(已经听过/未听过,文件数,文件大小)
     * </p>
     */
    public static List<DownloadListenDirInfo> getCompleteDownloadDir(Context context, List<DownloadListenDirInfo> lists) {
        // Fills size, count and listened state into the given items in place and returns the same
        // list. Only fmRadioId is read from each item.
        if (lists == null) {
            throw new NullPointerException("lists is null");
        }
        for (DownloadListenDirInfo downloadListenDirInfo : lists) {
            String fmRadioId = downloadListenDirInfo.getFmRadioId();
            String dirName = FILE_SAVE_DIR_PATH + "book_" + fmRadioId;
            File dirFile = new File(dirName);
            long totalFileSize = 0;
            // isListened starts as "1" and switches to "0" as soon as any chapter record in the
            // folder has "0". After that it never switches back.
            String isListened = "1";
            int fileCounts = 0;
            // When the folder is missing, listFiles returns null and the item is left unchanged.
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    if (!fileName.contains("_") ||
                            fileName.endsWith(".temp") || fileName.endsWith(".target")) {
                        continue;
                    }
                    String chapterID = fileName.split("_")[1];
                    // "chapter_7.mp3" gives chapter id "7", which is used for the per-chapter
                    // record lookup.
                    chapterID = chapterID.substring(0, chapterID.indexOf("."));
                    ListenDownloadInfo listenDownloadInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getListenDownloadInfo(fmRadioId, chapterID);
                    // 文件大小直接从文件计算获得
                    String normalFileSuffix = ".mp3";
                    // The record's suffix replaces ".mp3" only when it is non-empty. The listened
                    // check runs before the suffix filter below, so a chapter that is not counted
                    // can still set "0".
                    if (listenDownloadInfo != null) {
                        if (listenDownloadInfo.getFileSuffix() != null && listenDownloadInfo.getFileSuffix().length() > 0) {
                            normalFileSuffix = listenDownloadInfo.getFileSuffix();
                        }
                        if (listenDownloadInfo.getIsListened() != null && listenDownloadInfo.getIsListened().length() > 0 && isListened.equals("1") &&
                                listenDownloadInfo.getIsListened().equals("0")) {
                            isListened = listenDownloadInfo.getIsListened();
                        }
                    } else {
                        // A finished-looking file with no DatabaseHelper record is deleted from disk here and
                        // left out of the totals.
                        file.delete();
                        continue;
                    }

                    // Only files ending in the chapter's suffix are counted. With the default,
                    // "chapter_7.mp3" counts and "chapter_7.aac" does not.
                    if (!fileName.endsWith(normalFileSuffix)) {
                        continue;
                    }
                    fileCounts++;
                    totalFileSize += file.length();
                }
                // With no counted file, the item keeps whatever size, count and listened values it
                // had before.
                if (fileCounts > 0) {
                    downloadListenDirInfo.setFileSize(totalFileSize);
                    downloadListenDirInfo.setFileCounts(fileCounts);
                    downloadListenDirInfo.setIsListened(isListened);
                }
            }
        }
        return lists;
    }

    /**
     * <p>
     * 获取已完成的下载主目录(列表),(已经听过/未听过,文件数,文件大小)
     * </p>
     */
    public static List<DownloadListenDirInfo> getCompleteDownloadDir(Context context) {
        // Builds new items from disk, one per folder that has a per-radio record and at least one
        // counted file. Unlike the overload above, chapter files without a record are not deleted.
        List<DownloadListenDirInfo> list = new ArrayList<DownloadListenDirInfo>();
        File dir = new File(FILE_SAVE_DIR_PATH);
        if (dir.exists() && dir.isDirectory()) {
            File rootPaths[] = dir.listFiles();
            if (rootPaths != null) {
                for (File dirFile : rootPaths) {
                    String name = dirFile.getName();
                    String fmRadioId = null;
                    if (name.contains("_")) {
                        fmRadioId = name.split("_")[1];
                    } else {
                        continue;
                    }

                    // 获取表记录
                    DownloadListenDirInfo downloadDirInfo = new DownloadListenDirInfo();
                    ListenDownloadInfo listenDownloadInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getListenDownloadInfo(fmRadioId);
                    if (listenDownloadInfo != null) {
                        downloadDirInfo.setAnchor(listenDownloadInfo.getAnchor());
                        downloadDirInfo.setFmRadioDescribe(listenDownloadInfo.getFmRadioDescribe());
                        downloadDirInfo.setFmRadioId(fmRadioId);
                        downloadDirInfo.setFmRadioName(listenDownloadInfo.getFmRadioName());
                        downloadDirInfo.setFmRadioLogo(listenDownloadInfo.getFmRadioLogo());

                        long totalFileSize = 0;
                        String isListened = "1";
                        int fileCounts = 0;
                        File[] files = dirFile.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String fileName = file.getName();
                                if (!fileName.contains("_") ||
                                        fileName.endsWith(".temp") || fileName.endsWith(".target")) {
                                    continue;
                                }
                                String chapterID = fileName.split("_")[1];
                                chapterID = chapterID.substring(0, chapterID.indexOf("."));
                                ListenDownloadInfo listenfileDownloadInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getListenDownloadInfo(fmRadioId, chapterID);
                                // 文件大小直接从文件计算获得
                                String normalFileSuffix = ".mp3";
                                // There is no else branch here. A file without a chapter record
                                // keeps the ".mp3" default and is counted if its name ends with
                                // it.
                                if (listenfileDownloadInfo != null) {
                                    if (listenfileDownloadInfo.getFileSuffix() != null && listenfileDownloadInfo.getFileSuffix().length() > 0) {
                                        normalFileSuffix = listenfileDownloadInfo.getFileSuffix();
                                    }
                                    if (listenfileDownloadInfo.getIsListened() != null && listenfileDownloadInfo.getIsListened().length() > 0 && isListened.equals("1") &&
                                            listenfileDownloadInfo.getIsListened().equals("0")) {
                                        isListened = listenfileDownloadInfo.getIsListened();
                                    }
                                }

                                if (!fileName.endsWith(normalFileSuffix)) {
                                    continue;
                                }
                                fileCounts++;
                                totalFileSize += file.length();
                            }
                        }
                        // Folders with no counted file are left out of the result.
                        if (fileCounts > 0) {
                            downloadDirInfo.setFileSize(totalFileSize);
                            downloadDirInfo.setFileCounts(fileCounts);
                            downloadDirInfo.setIsListened(isListened);
                            list.add(downloadDirInfo);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * <p>
     * 获取下载目录根目录下的所有子文件
     * </p>
     */
    public static List<DownloadListenDirInfo> getDownloadDirChildren(Context context, String fmRadioId) {
        // Returns one item per finished chapter file in the folder, filled from its chapter record
        // and ordered by Collections.sort using DownloadListenDirInfo's own ordering.
        List<DownloadListenDirInfo> list = new ArrayList<DownloadListenDirInfo>();
        File dir = new File(FILE_SAVE_DIR_PATH + "book_" + fmRadioId);
        if (dir.exists() && dir.isDirectory()) {
            File dirFiles[] = dir.listFiles();
            if (dirFiles != null) {
                for (File file : dirFiles) {
                    // The item is created before the filters below. When an entry is skipped, the
                    // item is simply dropped.
                    DownloadListenDirInfo downloadDirInfo = new DownloadListenDirInfo();
                    String name = file.getName();

                    if (!name.contains("_") ||
                            name.endsWith(".temp") || name.endsWith(".target")) {
                        continue;
                    }
                    String chapterID = name.split("_")[1];
                    chapterID = chapterID.substring(0, chapterID.indexOf("."));
                    // A record with an empty chapter id or fmRadioId is treated like a missing
                    // record, and the file is skipped.
                    ListenDownloadInfo listenDownloadInfo = DatabaseHelper.getInstance(context).getListenDownloadInfo(fmRadioId, chapterID);
                    // 只有完整的数据才能算完成
                    if (listenDownloadInfo == null ||
                            TextUtils.isEmpty(listenDownloadInfo.getChapterID()) ||
                            TextUtils.isEmpty(listenDownloadInfo.getFmRadioId())) {
                        continue;
                    }
                    String normalFileSuffix = ".mp3";
                    if (listenDownloadInfo.getFileSuffix() != null && listenDownloadInfo.getFileSuffix().length() > 0) {
                        normalFileSuffix = listenDownloadInfo.getFileSuffix();
                    }
                    // isListened is set only when the record holds a non-empty value. Otherwise
                    // the item keeps its default.
                    if (listenDownloadInfo.getIsListened() != null && listenDownloadInfo.getIsListened().length() > 0) {
                        downloadDirInfo.setIsListened(listenDownloadInfo.getIsListened());
                    }
                    downloadDirInfo.setPageIndex(listenDownloadInfo.getPageIndex());
                    downloadDirInfo.setAnchor(listenDownloadInfo.getAnchor());
                    downloadDirInfo.setFmRadioDescribe(listenDownloadInfo.getFmRadioDescribe());
                    downloadDirInfo.setFmRadioId(fmRadioId);
                    downloadDirInfo.setFmRadioLogo(listenDownloadInfo.getFmRadioLogo());
                    downloadDirInfo.setFmRadioName(listenDownloadInfo.getFmRadioName());
                    downloadDirInfo.setChapterName(listenDownloadInfo.getChapterName());
                    downloadDirInfo.setFromSource(listenDownloadInfo.getFileFrom());
                    downloadDirInfo.setChapterID(chapterID);
                    downloadDirInfo.setFileTime(listenDownloadInfo.getFileTime());
                    downloadDirInfo.setFileUrl(listenDownloadInfo.getFileUrl());
                    downloadDirInfo.setSort(listenDownloadInfo.getSort());
                    // A file whose name does not end with the record's suffix is dropped, even
                    // though its fields were already filled. For example, "chapter_7.mp3" is
                    // dropped when the record stores ".m4a".
                    if (!name.endsWith(normalFileSuffix)) {
                        continue;
                    }

                    downloadDirInfo.setFileSize(file.length());
                    downloadDirInfo.setFilePath(file.getAbsolutePath());
                    list.add(downloadDirInfo);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * <p>
     * 根据页数获取下载目录根目录下的所有子文件
     * </p>
     */
    public static List<DownloadListenDirInfo> getDownloadDirChildrenForPage(Context context, String fmRadioId, int page) {
        List<DownloadListenDirInfo> list = new ArrayList<DownloadListenDirInfo>();
        File dir = new File(FILE_SAVE_DIR_PATH + "book_" + fmRadioId);
        if (dir.exists() && dir.isDirectory()) {
            // Here the DatabaseHelper records for the page drive the result, not the folder listing. Each
            // record's finished file is then looked up on disk.
            List<ListenDownloadInfo> listenDownloadInfos = DatabaseHelper.getInstance(context).getListenDownloadInfos(fmRadioId, page);
            // A null record list gives an empty result.
            if (listenDownloadInfos == null) {
                return list;
            }
            for (ListenDownloadInfo downloadInfo : listenDownloadInfos) {
                String normalFileSuffix = ".mp3";
                if (downloadInfo.getFileSuffix() != null && downloadInfo.getFileSuffix().length() > 0) {
                    normalFileSuffix = downloadInfo.getFileSuffix();
                }
                // 获取完成文件路径
                String filePath = DownLoadListenInfo.getNormalFilePath(fmRadioId, downloadInfo.getChapterID(), normalFileSuffix);

                File file = new File(filePath);
                if (file.exists()) {
                    DownloadListenDirInfo downloadDirInfo = new DownloadListenDirInfo();
                    if (downloadInfo.getIsListened() != null && downloadInfo.getIsListened().length() > 0) {
                        downloadDirInfo.setIsListened(downloadInfo.getIsListened());
                    }
                    downloadDirInfo.setPageIndex(downloadInfo.getPageIndex());
                    downloadDirInfo.setAnchor(downloadInfo.getAnchor());
                    downloadDirInfo.setFmRadioDescribe(downloadInfo.getFmRadioDescribe());
                    downloadDirInfo.setFmRadioId(fmRadioId);
                    downloadDirInfo.setFmRadioLogo(downloadInfo.getFmRadioLogo());
                    downloadDirInfo.setFmRadioName(downloadInfo.getFmRadioName());
                    downloadDirInfo.setChapterName(downloadInfo.getChapterName());
                    downloadDirInfo.setFromSource(downloadInfo.getFileFrom());
                    downloadDirInfo.setChapterID(downloadInfo.getChapterID());

                    downloadDirInfo.setFmRadioLogo(downloadInfo.getFmRadioLogo());
                    downloadDirInfo.setFileTime(downloadInfo.getFileTime());
                    downloadDirInfo.setFileUrl(downloadInfo.getFileUrl());
                    downloadDirInfo.setSort(downloadInfo.getSort());

                    downloadDirInfo.setFileSize(file.length());
                    downloadDirInfo.setFilePath(file.getAbsolutePath());
                    list.add(downloadDirInfo);
                } else {
                    // 完成文件不存在且没有下载状态文件时, 删除相关数据库信息
                    String downloadStateFilePath = DownLoadListenInfo.getDownloadStateFilePath(fmRadioId, downloadInfo.getChapterID());
                    File downloadStateFile = new File(downloadStateFilePath);
                    // Chapters whose state file exists are still downloading, so they keep their
                    // record. This read method can therefore delete records as a side effect.
                    if (!downloadStateFile.exists()) {
                        DatabaseHelper.getInstance(context).deleteListenDownloadInfo(fmRadioId, downloadInfo.getChapterID());
                    }
                }
            }
        }
        // Sorting happens after the loop, so records deleted above never appear in the list.
        if (list.size() > 0) {
            Collections.sort(list);
        }
        return list;
    }

    /**
     * <p>
     * 获取下载目录根目录下所有已完成子文件的大小
     * </p>
     */
    public static List<DownloadListenDirInfo> getDownloadDirChildrenForSize(Context context, String fmRadioId) {
        // Uses the same lookup as the page method but for all records of the radio. Items carry
        // only fmRadioId, chapter id and file size, and records are never deleted here.
        List<DownloadListenDirInfo> list = new ArrayList<DownloadListenDirInfo>();
        File dir = new File(FILE_SAVE_DIR_PATH + "book_" + fmRadioId);
        if (dir.exists() && dir.isDirectory()) {
            List<ListenDownloadInfo> listenDownloadInfos = DatabaseHelper.getInstance(context).getListenDownloadInfos(fmRadioId);
            if (listenDownloadInfos == null) {
                return list;
            }
            for (ListenDownloadInfo downloadInfo : listenDownloadInfos) {
                String normalFileSuffix = ".mp3";
                if (downloadInfo.getFileSuffix() != null && downloadInfo.getFileSuffix().length() > 0) {
                    normalFileSuffix = downloadInfo.getFileSuffix();
                }
                // 获取完成文件路径
                String filePath = DownLoadListenInfo.getNormalFilePath(fmRadioId, downloadInfo.getChapterID(), normalFileSuffix);

                File file = new File(filePath);
                if (file.exists()) {
                    DownloadListenDirInfo downloadDirInfo = new DownloadListenDirInfo();
                    downloadDirInfo.setFmRadioId(fmRadioId);
                    downloadDirInfo.setChapterID(downloadInfo.getChapterID());

                    downloadDirInfo.setFileSize(file.length());
                    list.add(downloadDirInfo);
                }
            }
        }
        if (list.size() > 0) {
            Collections.sort(list);
        }
        return list;
    }

    /**
     * <p>
     * 获取文件的地址，如果filePath为空，就推导出文件地址
     * </p>
     */
    public static String getDownedFilePath(String filePath, String fmRadioId, String chapterID) {
        // TextUtils.isEmpty treats null and "" the same. The derived name always ends in ".mp3",
        // whatever suffix is stored; for chapter "7" it is getFileRootPath(fmRadioId) +
        // "chapter_7.mp3".
        if (TextUtils.isEmpty(filePath)) {
            return DownLoadListenInfo.getFileRootPath(fmRadioId) + "chapter_" + chapterID + ".mp3";
        } else {
            return filePath;
        }
    }
}
