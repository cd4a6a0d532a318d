/*
 * Binds an OkDownload task to the callback that reports on it. cancel sets the flag before
 * cancelling the task, so isCancelled reads true from then on, and DownloadManager checks it so
 * that it cancels a task only once.
 */
package com.telsavo.reader.net.download_support_resume.http;

import com.liulishuo.okdownload.DownloadTask;
import com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack;

/**
 * <p>
 * 一个正在进行的下载请求(由 OkDownload 的任务执行), 可取消
 * </p>
 */
public class HttpHandler<T> {

    /**
     * <p>
     * 下载状态, UNDOWN: 未下载, STOP: 已暂停(有未完成的文件)
     * </p>
     */
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS, STOP, UNDOWN
    }

    private final DownloadTask task;
    private final RequestCallBack<T> requestCallBack;
    /**
     * Volatile so a cancel made on one thread is seen by readers on others.
     */
    private volatile boolean cancelled = false;

    public HttpHandler(DownloadTask task, RequestCallBack<T> requestCallBack) {
        this.task = task;
        this.requestCallBack = requestCallBack;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return requestCallBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        task.cancel();
    }
}
