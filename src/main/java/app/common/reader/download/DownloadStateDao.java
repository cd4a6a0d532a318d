/*
 * Keeps a per-book download state in a private preferences file, keyed by the book id as decimal
 * text, so it survives restarts. One instance is built lazily with double-checked locking on the
 * volatile field and wraps the application context. getState gives 0 for a book never written, and
 * markCompleted writes 3.
 */
package app.common.reader.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download state of each book's chapter list, kept across restarts: 1 requested, 2 list arrived
 * and chapters downloading, 3 completed; 0 when nothing was recorded.
 */
public class DownloadStateDao {
    public static final int STATE_NONE = 0;
    public static final int STATE_COMPLETED = 3;

    private static volatile DownloadStateDao instance;
    private final SharedPreferences prefs;

    private DownloadStateDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dir_download_state", Context.MODE_PRIVATE);
    }

    public static DownloadStateDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadStateDao.class) {
                if (instance == null) {
                    instance = new DownloadStateDao(context);
                }
            }
        }
        return instance;
    }

    public int getState(int bookId) {
        return prefs.getInt(String.valueOf(bookId), STATE_NONE);
    }

    public void setState(int bookId, int state) {
        // apply queues the disk write, and getState in this process sees the new value at once.
        prefs.edit().putInt(String.valueOf(bookId), state).apply();
    }

    public void markCompleted(int bookId) {
        setState(bookId, STATE_COMPLETED);
    }
}
