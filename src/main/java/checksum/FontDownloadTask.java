/*
 * Downloads a font with OkDownload into directory/tempName and, once the download completes, moves
 * the file to finalDir + fileName, the path that isCompleted checks. start attaches the listener
 * and enqueues the task built from url, directory and tempName. The private DownloadListener1
 * relays each event to whichever listener is attached at that moment. isSameTask compares all five
 * path parts, so callers can tell whether an existing task already covers a request.
 */
package checksum;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * 字体下载任务：先下载到 directory 下的临时文件，完成后移动为 finalDir + fileName
 */
public class FontDownloadTask {

    private final String url;
    private final String directory;
    private final String tempName;
    private final String finalDir;
    private final String fileName;
    /**
     * Kept as given; every caller passes false.
     */
    private final boolean flag;
    /**
     * Null until start is called, so isActive returns false before then.
     */
    private DownloadTask task;
    private FontDownloadListener listener;

    public FontDownloadTask(String url, String directory, String tempName, String finalDir, String fileName, boolean flag) {
        this.url = url;
        this.directory = directory;
        this.tempName = tempName;
        this.finalDir = finalDir;
        this.fileName = fileName;
        this.flag = flag;
    }

    /**
     * 目标文件已存在
     */
    public boolean isCompleted() {
        // Joins the two strings with no separator, so finalDir must end with one: "/fonts/" with
        // "a.ttf" gives "/fonts/a.ttf".
        return new File(finalDir + fileName).exists();
    }

    /**
     * 任务等待中或下载中
     */
    public boolean isActive() {
        if (task == null) {
            return false;
        }
        OkDownloadUtil.Status status = OkDownloadUtil.getStatus(task);
        // Only PENDING and RUNNING count as active; a finished, idle or unknown task returns
        // false.
        return status == OkDownloadUtil.Status.PENDING || status == OkDownloadUtil.Status.RUNNING;
    }

    public boolean isSameTask(String url, String directory, String tempName, String finalDir, String fileName) {
        return TextUtils.equals(this.url, url) && TextUtils.equals(this.directory, directory)
                && TextUtils.equals(this.tempName, tempName) && TextUtils.equals(this.finalDir, finalDir)
                && TextUtils.equals(this.fileName, fileName);
    }

    public void attachListener(FontDownloadListener listener) {
        // Replaces any earlier listener; events from a running task go to the new one, and null
        // silences them.
        this.listener = listener;
    }

    public void start(FontDownloadListener listener) {
        attachListener(listener);
        // The task depends only on url, directory and tempName; finalDir and fileName are used
        // only when the download ends.
        task = OkDownloadUtil.findSameTaskOrCreate(url, directory, tempName);
        // enqueue runs in the background, so start returns before any callback fires.
        task.enqueue(downloadListener);
    }

    private final DownloadListener1 downloadListener = new DownloadListener1() {
        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            if (listener != null) {
                listener.taskStart(task);
            }
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            if (listener != null) {
                listener.onTaskUpdate(task);
            }
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            if (listener != null) {
                listener.progress(task, currentOffset, totalLength);
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, Exception realCause,
                            @NonNull Listener1Assist.Listener1Model model) {
            // Only a completed download is moved; errors or cancellations leave the temporary file
            // in place and still reach onTaskEnd below.
            if (cause == EndCause.COMPLETED) {
                File temp = task.getFile();
                File target = new File(finalDir + fileName);
                if (temp != null && temp.exists()) {
                    File parent = target.getParentFile();
                    // Missing parent folders of the target are created so the rename has somewhere
                    // to go.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    temp.renameTo(target);
                }
            }
            // Runs after the move for every end cause, so the listener should call isCompleted to
            // tell success from failure.
            if (listener != null) {
                listener.onTaskEnd();
            }
        }
    };
}
