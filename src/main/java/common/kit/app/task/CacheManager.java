package common.kit.app.task;

import android.content.Context;

import com.telsavo.reader.system.TelsaVoApp;

import java.io.File;

/**
 * Removes stale temporary files (older than three days) from the app's cache directory at start-up.
 * Folders (image and http caches) are left to their owners.
 */
public class CacheManager {

    private static final long MAX_AGE = 3 * 24 * 60 * 60 * 1000L;
    private static volatile CacheManager instance;

    private final Context context;
    private Thread worker;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CacheManager getInstance() {
        return getInstance(TelsaVoApp.mApp);
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(this::removeStaleFiles, "cache-cleaner");
        worker.start();
    }

    /**
     * Stops a running clean-up.
     */
    public synchronized void clear() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void removeStaleFiles() {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (file.isFile() && now - file.lastModified() > MAX_AGE) {
                file.delete();
            }
        }
    }
}
