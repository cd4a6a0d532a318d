package app.download;

import android.content.Context;

/**
 * 章节下载组件入口：持有应用级的下载队列（DownloadManager2）。
 */
public class DownloadComponent {

    private static DownloadComponent instance;

    public final Context context;

    private DownloadComponent(Context context) {
        this.context = context;
    }

    public static synchronized DownloadComponent getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadComponent(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadManager2 getDownloadManager() {
        return DownloadManager2.getInstance();
    }
}
