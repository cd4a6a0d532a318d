/*
 * Receives a FontDownloadTask's events: the start, byte progress, the connection update, and the
 * end, which arrives for every end cause.
 */
package checksum;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;

/**
 * 字体下载回调
 */
public interface FontDownloadListener {

    void taskStart(@Nullable DownloadTask task);

    void progress(@Nullable DownloadTask task, long currentOffset, long totalLength);

    void onTaskUpdate(@NonNull DownloadTask task);

    void onTaskEnd();
}
