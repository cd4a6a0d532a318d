// Stand-in for OkDownloadUtil, a helper the app's okdownload build carried and no okdownload release has. It
// hands on to okdownload 1.0.7's StatusUtil and DownloadDispatcher, and puts every task URL through the
// transform the app installs (OnTransformValidUrl).
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

public class OkDownloadUtil {

    public enum Status {
        PENDING, RUNNING, COMPLETED, IDLE, UNKNOWN
    }

    private static volatile OnTransformValidUrl onTransformValidUrl;

    public static void setOnTransformValidUrl(OnTransformValidUrl transform) {
        onTransformValidUrl = transform;
    }

    static String transformUrl(String url) {
        OnTransformValidUrl transform = onTransformValidUrl;
        return transform != null ? transform.onTransformValidUrl(url) : url;
    }

    /**
     * The task already pending or running for the same URL and file, else a new one.
     */
    public static DownloadTask findSameTaskOrCreate(String url, String parentPath, String filename) {
        DownloadTask task = new DownloadTask.Builder(transformUrl(url), parentPath, filename).build();
        DownloadTask same = OkDownload.with().downloadDispatcher().findSameTask(task);
        return same != null ? same : task;
    }

    public static Status getStatus(DownloadTask task) {
        return Status.valueOf(StatusUtil.getStatus(task).name());
    }

    public static BreakpointInfo getCurrentInfo(DownloadTask task) {
        return StatusUtil.getCurrentInfo(task);
    }
}
