package com.telsavo.reader.net.download_support_resume.manage;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.telsavo.media.music.MediaNetStateManager;
import com.telsavo.reader.R;
import com.telsavo.reader.net.download_support_resume.bean.DownloadInfo;
import com.telsavo.reader.net.download_support_resume.exception.HttpException;
import com.telsavo.reader.net.download_support_resume.http.HttpHandler;
import com.telsavo.reader.net.download_support_resume.http.ResponseInfo;
import com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack;

import app.util4.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 下载管理: 持有所有下载任务, 任务由 OkDownload 执行(断点续传), 先写临时文件, 完成后改名为正式文件.
 * 由 ResumeDownLoadService 持有.
 * </p>
 */
public class DownloadManager {

    /**
     * Copy-on-write, so the loops below iterate a snapshot and onSuccess can remove an entry
     * mid-loop without a ConcurrentModificationException; the getter hands out this live list.
     */
    private final List<DownloadInfo> downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>();

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    /**
     * <p>
     * 从下载管理中移除(服务未启动时没有可移除的)
     * </p>
     */
    public static void removeDownInfoFromDownloadManage(DownloadInfo downloadInfo) {
        // Works on the service's own manager, so with the service stopped there is no instance to
        // reach and nothing is removed.
        if (ResumeDownLoadService.isServiceStop()) {
            return;
        }
        ResumeDownLoadService.getServiceInstance().getDownloadManager().downloadInfoList.remove(downloadInfo);
    }

    /** 设置中"允许移动网络下载" */
    public boolean isAllowMobileDownload() {
        return AppSettings.isCellularDownload();
    }

    /** 是否有正在进行(或等待)的下载 */
    public boolean isDownLoading() {
        for (DownloadInfo info : downloadInfoList) {
            if (isRunning(info.getState())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRunning(HttpHandler.State state) {
        return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                || state == HttpHandler.State.LOADING;
    }

    /**
     * <p>
     * 开始下载, 移动网络下未允许时不下载. 返回是否已开始
     * </p>
     */
    public boolean toDownload(Context context, DownloadInfo downloadInfo, RequestCallBack<File> callBack) {
        // Refuses a second task for an entry that is already queued or downloading.
        if (isRunning(downloadInfo.getState())) {
            return false;
        }
        // With networkState 2 and the setting read by isAllowMobileDownload off, only a long toast
        // is shown; no task is made and the entry keeps its state.
        if (MediaNetStateManager.networkState == 2 && !isAllowMobileDownload()) {
            Toast.makeText(context, context.getString(R.string.net_wap_tips), Toast.LENGTH_LONG).show();
            return false;
        }
        File tempFile = new File(downloadInfo.getTempFilePath());
        File dir = tempFile.getParentFile();
        // OkDownload writes into this folder, so missing parents of the temp path are made first.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Writes under the temp file's own name, reports progress at most every 500 ms, and with
        // passIfAlreadyCompleted false downloads again instead of ending at once when OkDownload
        // counts the file as complete.
        DownloadTask task = new DownloadTask.Builder(downloadInfo.getDownloadUrl(), dir)
                .setFilename(tempFile.getName())
                .setMinIntervalMillisCallbackProcess(500)
                .setPassIfAlreadyCompleted(false)
                .build();
        ManagerCallBack managerCallBack = new ManagerCallBack(downloadInfo, callBack);
        downloadInfo.setHandler(new HttpHandler<File>(task, managerCallBack));
        downloadInfo.setState(HttpHandler.State.WAITING);
        if (!downloadInfoList.contains(downloadInfo)) {
            downloadInfoList.add(downloadInfo);
        }
        task.enqueue(new TaskListener(downloadInfo, managerCallBack));
        return true;
    }

    /**
     * <p>
     * 暂停一个下载, 已下载的部分留在临时文件中
     * </p>
     */
    public void stopDownload(DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // Cancels at most once per handler; an entry without a handler still gets STOP.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Set after cancel; ManagerCallBack.onCancelled keeps STOP when it finds it, so the entry
        // reads as paused rather than CANCELLED.
        downloadInfo.setState(HttpHandler.State.STOP);
    }

    /** 暂停所有正在进行的下载 */
    public void toPauseAllDownlaod() {
        stopAllDownload();
    }

    public void stopAllDownload() {
        for (DownloadInfo info : downloadInfoList) {
            if (isRunning(info.getState())) {
                stopDownload(info);
            }
        }
    }

    /**
     * <p>
     * 未完成的任务都留下临时文件, 以便下次从磁盘找回(见 DownloadListenManager.getUncompleteDownload)
     * </p>
     */
    public void saveDownStatusToCache() {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() == HttpHandler.State.SUCCESS) {
                continue;
            }
            File tempFile = new File(info.getTempFilePath());
            try {
                if (tempFile.getParentFile() != null) {
                    tempFile.getParentFile().mkdirs();
                }
                // createNewFile leaves an existing file untouched, so partial data stays; for an
                // entry never started it makes an empty file. A failure is printed and the loop
                // goes on.
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * 管理用回调: 先更新任务状态, 再交给界面的回调(baseCallBack, 可被替换)
     * </p>
     */
    public class ManagerCallBack extends RequestCallBack<File> {

        private final DownloadInfo downloadInfo;
        /**
         * May be null, and setBaseCallBack can swap it while the task runs; each forward below
         * checks for null.
         */
        private RequestCallBack<File> baseCallBack;

        public ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The tag lives on baseCallBack, so it follows a swap; with no baseCallBack a set is
            // dropped and get returns null.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            // Does not overwrite STOP, so a pause made before the start or progress event arrives
            // is not undone.
            if (downloadInfo.getState() != HttpHandler.State.STOP) {
                downloadInfo.setState(HttpHandler.State.STARTED);
            }
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (downloadInfo.getState() != HttpHandler.State.STOP) {
                downloadInfo.setState(HttpHandler.State.LOADING);
            }
            // A total of 0 or less leaves the stored length as it was.
            if (total > 0) {
                downloadInfo.setFileLength(total);
            }
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // State change and removal come before the caller's callback, so by then isDownLoading
            // no longer counts this entry.
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            downloadInfoList.remove(downloadInfo);
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            downloadInfo.setState(HttpHandler.State.FAILURE);
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }

        @Override
        public void onCancelled() {
            // 暂停(stopDownload)时状态已是 STOP, 保持不变
            if (downloadInfo.getState() != HttpHandler.State.STOP) {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
            if (baseCallBack != null) baseCallBack.onCancelled();
        }
    }

    /**
     * OkDownload 的回调(主线程)转为 RequestCallBack; 完成后临时文件改名为正式文件.
     */
    private static class TaskListener extends DownloadListener1 {

        private final DownloadInfo downloadInfo;
        private final RequestCallBack<File> callBack;

        TaskListener(DownloadInfo downloadInfo, RequestCallBack<File> callBack) {
            this.downloadInfo = downloadInfo;
            this.callBack = callBack;
        }

        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            callBack.onStart();
        }

        /**
         * Left empty, so a retry after a failed resume is not reported to the callback.
         */
        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            // Connection and progress both become onLoading with total and current offset;
            // uploading is always false.
            callBack.onLoading(totalLength, currentOffset, false);
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            callBack.onLoading(totalLength, currentOffset, false);
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                            @NonNull Listener1Assist.Listener1Model model) {
            // Only a completed task is renamed. The rename result decides success; if it fails the
            // temp file stays, with "rename failed" as the error and the target path as msg.
            if (cause == EndCause.COMPLETED) {
                File tempFile = new File(downloadInfo.getTempFilePath());
                File normalFile = new File(downloadInfo.getNormalFilePath());
                if (tempFile.renameTo(normalFile)) {
                    callBack.onSuccess(new ResponseInfo<File>(normalFile));
                } else {
                    callBack.onFailure(new HttpException("rename failed", null), normalFile.getPath());
                }
            } else if (cause == EndCause.CANCELED) {
                callBack.onCancelled();
            } else {
                // Any other end cause, such as ERROR or FILE_BUSY, reports realCause's message, or
                // the cause's name when there is no exception, e.g. "SAME_TASK_BUSY".
                String msg = realCause != null ? realCause.getMessage() : cause.name();
                callBack.onFailure(new HttpException(msg, realCause), msg);
            }
        }
    }
}
