/*
 * Lazily creates one process-wide holder, synchronized on the class, that keeps the application
 * context and a JobScheduler built over the DownloadManager2 singleton. getDownloadManager returns
 * that singleton on each call rather than a stored field.
 */
package app.download;

import android.content.Context;

import com.telsavo.reader.download.JobScheduler;

/**
 * 章节下载组件入口：持有应用级的下载队列（DownloadManager2）及把队列中的任务交给 DownloadService 的调度器。
 */
public class DownloadComponent {

    private static DownloadComponent instance;

    public final Context context;
    public final JobScheduler scheduler;

    private DownloadComponent(Context context) {
        this.context = context;
        scheduler = new JobScheduler(context, getDownloadManager());
    }

    public static synchronized DownloadComponent getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the first caller's activity is not kept alive;
            // later calls ignore their context.
            instance = new DownloadComponent(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadManager2 getDownloadManager() {
        return DownloadManager2.getInstance();
    }
}
