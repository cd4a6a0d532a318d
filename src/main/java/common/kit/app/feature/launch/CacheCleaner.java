/*
 * Deletes everything inside the external cache folder, at most once per 24 hours, on
 * AsyncTaskRunner. The folder itself is kept.
 */
package common.kit.app.feature.launch;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.AsyncTaskRunner;

import java.io.File;

import app.util4.AppSettings;

/**
 * Clears the app's public (external) cache once a day; the last clean time is kept in AppSettings.
 */
public class CacheCleaner {

    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    public void clean() {
        long now = System.currentTimeMillis();
        if (now - AppSettings.getCleanTime() < INTERVAL) {
            return;
        }
        // The time is saved before the delete runs, so even an interrupted clean waits a full day.
        AppSettings.setCleanTime(now);
        AsyncTaskRunner.execute(() -> delete(TelsaVoApp.mApp.getExternalCacheDir(), false));
    }

    /**
     * Children are deleted before their folder, since a directory must be empty to be deleted.
     */
    private static void delete(File file, boolean self) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
